// Stand-in for the device end of a PPCS session (part of the in-process broker behind the PPCS_APIs stand-in;
// the real library has no such class). The app side reads and writes through PPCS_APIs; the device gets the
// app's bytes through PPCS_Device.onData (on this session's delivery thread, in order) and answers with write().
package com.p2p.pppp_api;

import java.util.concurrent.LinkedBlockingQueue;

public class PPCS_DeviceSession {
	static final int CHANNELS = 8;
	private static final int OPEN = 0;

	private final int handle;
	private final String did;
	private final PPCS_Device device;
	private final Object lock = new Object();
	private final ByteQueue[] toApp = new ByteQueue[CHANNELS];
	private final int[] toDevicePending = new int[CHANNELS];
	private final LinkedBlockingQueue<Chunk> toDevice = new LinkedBlockingQueue<Chunk>();
	/** OPEN, or the code a closed session reports: -12 closed by the device, -14 closed by the app. */
	private int closed = OPEN;

	PPCS_DeviceSession(int handle, String did, PPCS_Device device) {
		this.handle = handle;
		this.did = did;
		this.device = device;
		for (int i = 0; i < CHANNELS; i++)
			toApp[i] = new ByteQueue();
	}

	public int getHandle() {
		return handle;
	}

	public String getDID() {
		return did;
	}

	public boolean isOpen() {
		synchronized (lock) {
			return closed == OPEN;
		}
	}

	/** Device to app: queues len bytes on the channel for PPCS_Read. Returns len, or the close code. */
	public int write(int channel, byte[] data, int off, int len) {
		if (channel < 0 || channel >= CHANNELS || data == null || off < 0 || len < 0 || off + len > data.length)
			return PPCS_APIs.ERROR_PPCS_INVALID_PARAMETER;
		synchronized (lock) {
			if (closed != OPEN)
				return closed;
			toApp[channel].put(data, off, len);
			lock.notifyAll();
		}
		return len;
	}

	public int write(int channel, byte[] data) {
		return write(channel, data, 0, data == null ? 0 : data.length);
	}

	/** Device closes the session: the app reads what is left, then gets ERROR_PPCS_SESSION_CLOSED_REMOTE. */
	public void close() {
		synchronized (lock) {
			if (closed != OPEN)
				return;
			closed = PPCS_APIs.ERROR_PPCS_SESSION_CLOSED_REMOTE;
			lock.notifyAll();
		}
		toDevice.add(Chunk.END);
	}

	// ---- app side, called by PPCS_APIs ----

	int state() {
		synchronized (lock) {
			return closed;
		}
	}

	int appWrite(int channel, byte[] data, int len) {
		byte[] copy = new byte[len];
		System.arraycopy(data, 0, copy, 0, len);
		synchronized (lock) {
			if (closed != OPEN)
				return closed;
			toDevicePending[channel] += len;
			toDevice.add(new Chunk(channel, copy));
		}
		return len;
	}

	int appRead(int channel, byte[] buf, int[] size, int timeoutMs) {
		int want = size[0];
		long deadline = System.currentTimeMillis() + Math.max(timeoutMs, 0);
		synchronized (lock) {
			while (true) {
				if (closed == PPCS_APIs.ERROR_PPCS_SESSION_CLOSED_CALLED)
					break;
				if (toApp[channel].size() >= want) {
					toApp[channel].take(buf, want);
					return PPCS_APIs.ERROR_PPCS_SUCCESSFUL;
				}
				if (closed != OPEN)
					break;
				long left = deadline - System.currentTimeMillis();
				if (left <= 0) {
					size[0] = 0;
					return PPCS_APIs.ERROR_PPCS_TIME_OUT;
				}
				try {
					lock.wait(left);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					size[0] = 0;
					return PPCS_APIs.ERROR_PPCS_TIME_OUT;
				}
			}
			size[0] = 0;
			return closed;
		}
	}

	int appCheckBuffer(int channel, int[] writeSize, int[] readSize) {
		synchronized (lock) {
			if (closed != OPEN)
				return closed;
			if (writeSize != null && writeSize.length > 0)
				writeSize[0] = toDevicePending[channel];
			if (readSize != null && readSize.length > 0)
				readSize[0] = toApp[channel].size();
		}
		return PPCS_APIs.ERROR_PPCS_SUCCESSFUL;
	}

	/** App closes the session: data already written still reaches the device, then onClose. */
	int appClose() {
		synchronized (lock) {
			if (closed == PPCS_APIs.ERROR_PPCS_SESSION_CLOSED_CALLED)
				return closed;
			boolean wasOpen = closed == OPEN;
			closed = PPCS_APIs.ERROR_PPCS_SESSION_CLOSED_CALLED;
			lock.notifyAll();
			if (!wasOpen)
				return PPCS_APIs.ERROR_PPCS_SUCCESSFUL;
		}
		toDevice.add(Chunk.END);
		return PPCS_APIs.ERROR_PPCS_SUCCESSFUL;
	}

	void startDelivery() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				deliver();
			}
		}, "PPCS-session-" + handle);
		t.setDaemon(true);
		t.start();
	}

	/** Hands the app's writes to the device in order, then tells it the session ended. */
	private void deliver() {
		while (true) {
			Chunk c;
			try {
				c = toDevice.take();
			} catch (InterruptedException e) {
				return;
			}
			if (c == Chunk.END)
				break;
			boolean deviceClosed;
			synchronized (lock) {
				deviceClosed = closed == PPCS_APIs.ERROR_PPCS_SESSION_CLOSED_REMOTE;
			}
			try {
				if (!deviceClosed)
					device.onData(this, c.channel, c.data);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			synchronized (lock) {
				toDevicePending[c.channel] -= c.data.length;
			}
		}
		device.onClose(this);
	}

	private static final class Chunk {
		static final Chunk END = new Chunk(0, new byte[0]);
		final int channel;
		final byte[] data;

		Chunk(int channel, byte[] data) {
			this.channel = channel;
			this.data = data;
		}
	}

	/** Growable FIFO of bytes. */
	private static final class ByteQueue {
		private byte[] buf = new byte[4096];
		private int head = 0;
		private int tail = 0;

		int size() {
			return tail - head;
		}

		void put(byte[] src, int off, int len) {
			if (tail + len > buf.length) {
				int n = size();
				byte[] dst = buf.length - n >= len ? buf : new byte[Math.max(buf.length * 2, n + len)];
				System.arraycopy(buf, head, dst, 0, n);
				buf = dst;
				head = 0;
				tail = n;
			}
			System.arraycopy(src, off, buf, tail, len);
			tail += len;
		}

		void take(byte[] dst, int len) {
			System.arraycopy(buf, head, dst, 0, len);
			head += len;
			if (head == tail)
				head = tail = 0;
		}
	}
}
