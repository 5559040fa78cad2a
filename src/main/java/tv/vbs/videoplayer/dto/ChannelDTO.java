/*
 * Holds one channel's id and display name, set once in the constructor and only read afterward.
 */
package tv.vbs.videoplayer.dto;

public class ChannelDTO {
	private String channelId;
	private String channelName;

	public ChannelDTO(String channelId, String channelName) {
		this.channelId = channelId;
		this.channelName = channelName;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getChannelName() {
		return channelName;
	}
}
