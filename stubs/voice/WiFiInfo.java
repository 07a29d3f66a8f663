// Stand-in for the sound-wave pairing library's WiFiInfo: a decoded "Wi-Fi by MAC" message.
package voice;

public class WiFiInfo {

	public String mac;
	public String pwd;
}
