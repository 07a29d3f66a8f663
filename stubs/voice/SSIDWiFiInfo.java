// Stand-in for the sound-wave pairing library's SSIDWiFiInfo: a decoded "Wi-Fi by SSID" message.
package voice;

public class SSIDWiFiInfo {

	public String ssid;
	public String pwd;
}
