package com.event;

import java.util.List;

/**
 * SD-card record list of the Belling doorbell (NET_CMD_REC_LIST_RESP), JSON
 * {"count":n,"list":[{"BeginTime":s,"EndTime":s}...]}, times in UTC epoch seconds.
 */
public class PlayBackListModelForBelling {
    private int count;
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /** One recording: start and end, UTC epoch seconds. */
    public static class ListBean {
        private long BeginTime;
        private long EndTime;

        public long getBeginTime() {
            return BeginTime;
        }

        public void setBeginTime(long beginTime) {
            BeginTime = beginTime;
        }

        public long getEndTime() {
            return EndTime;
        }

        public void setEndTime(long endTime) {
            EndTime = endTime;
        }
    }
}
