/*
 * Holds the probed properties of one media file together with its edit settings such as speed,
 * volume, trim index and reverse. It is stored through Gson under the short keys VFI_1 to VFI_29
 * and passed between components as a Parcelable. Times are kept as seconds in doubles, and the
 * methods ending in Us convert them to microseconds by truncation. clone, writeToParcel and
 * CREATOR each handle all 29 fields, and the two parcel methods use one fixed order.
 */
package com.jalralin.instashot.videoengine;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoFileInfo implements Parcelable {
	/**
	 * Gson reads and writes these VFI keys rather than the Java names, so a field can be renamed
	 * safely but changing a key makes stored JSON lose that value.
	 */
	@SerializedName("VFI_1")
	private String path;

	@SerializedName("VFI_2")
	private int width = 0;

	@SerializedName("VFI_3")
	private int height = 0;

	/**
	 * -1.0 marks an unset duration, so getDurationUs returns -1000000 until it is set.
	 */
	@SerializedName("VFI_4")
	private double duration = -1.0;

	/**
	 * The setter clamps this to 0 or more, but clone and the parcel copy the raw value.
	 */
	@SerializedName("VFI_5")
	private double startTime = 0.0;

	@SerializedName("VFI_6")
	private double bitrate = 0.0;

	@SerializedName("VFI_7")
	private double volume = 0.0;

	@SerializedName("VFI_8")
	private double scale = 0.0;

	@SerializedName("VFI_9")
	private double speed = 0.0;

	// 旋转角度
	@SerializedName("VFI_10")
	private int orientation = 0;

	@SerializedName("VFI_11")
	private boolean hasAudio = false;

	@SerializedName("VFI_12")
	private boolean hasVideo = false;

	@SerializedName("VFI_13")
	private int aspectMode = 1;

	@SerializedName("VFI_14")
	private String codecName;

	@SerializedName("VFI_15")
	private String displayName;

	@SerializedName("VFI_16")
	private float frameRate = 0;

	@SerializedName("VFI_17")
	private int trimIndex;

	@SerializedName("VFI_18")
	private int frameCount;

	@SerializedName("VFI_19")
	private String tag;

	@SerializedName("VFI_20")
	private boolean reversed = false;

	@SerializedName("VFI_21")
	private long fileSize = 0;

	/**
	 * Both reverseFrames and outputIndex default to -1 and are copied by clone and the parcel
	 * methods.
	 */
	@SerializedName("VFI_22")
	private int reverseFrames = -1;

    @SerializedName("VFI_23")
    private int outputIndex = -1;

	// Start and length of the video and audio streams, in seconds, and what the prober found
	@SerializedName("VFI_24")
	private double videoStartTime = 0.0;

	@SerializedName("VFI_25")
	private double videoDuration = 0.0;

	@SerializedName("VFI_26")
	private double audioStartTime = 0.0;

	@SerializedName("VFI_27")
	private double audioDuration = 0.0;

	@SerializedName("VFI_28")
	private String audioCodec;

	@SerializedName("VFI_29")
	private String metadata;

	public String getFilePath() {
		return path;
	}

	public int getVideoWidth() {
		return width;
	}

	public int getVideoHeight() {
		return height;
	}

	public int getRotation() {
		return orientation;
	}

	/** Whether the file has sound: the engine marks a sound stream in hasVideo (VFI_12) and a picture in hasAudio (VFI_11). */
	public boolean hasAudioTrack() {
		return hasVideo;
	}

	/**
	 * The cast truncates toward zero: 1.9999999 s gives 1999999 us, not 2000000.
	 */
	public long getDurationUs() {
		return (long) (duration * 1000000.0);
	}

	public double getVideoStartTime() {
		return videoStartTime;
	}

	public double getVideoStreamStartTime() {
		return videoStartTime;
	}

	public double getVideoStreamDuration() {
		return videoDuration;
	}

	public double getAudioStreamStartTime() {
		return audioStartTime;
	}

	public double getAudioStreamDuration() {
		return audioDuration;
	}

	public long getVideoStartUs() {
		return (long) (videoStartTime * 1000000.0);
	}

	public long getVideoDurationUs() {
		return (long) (videoDuration * 1000000.0);
	}

	public long getAudioStartUs() {
		return (long) (audioStartTime * 1000000.0);
	}

	public long getAudioDurationUs() {
		return (long) (audioDuration * 1000000.0);
	}

	/**
	 * Never returns null: an unset codec gives an empty string, whereas getMetadata can return
	 * null.
	 */
	public String getAudioCodec() {
		return audioCodec == null ? "" : audioCodec;
	}

	public String getMetadata() {
		return metadata;
	}

	public void setVideoStream(double startTime, double duration) {
		this.videoStartTime = startTime;
		this.videoDuration = duration;
	}

	public void setAudioStream(double startTime, double duration, String codec) {
		this.audioStartTime = startTime;
		this.audioDuration = duration;
		this.audioCodec = codec;
	}

	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}

	/**
	 * Goes through clone, so the result is a new object with all 29 fields copied; the strings are
	 * shared, since they cannot change.
	 */
	public VideoFileInfo copy() {
		return (VideoFileInfo) clone();
	}

	public int getFrameCount() {
		return frameCount;
	}

	public String getDisplayName() {
		return displayName;
	}

	public double getSpeed() {
		return speed;
	}

	public double getVolume() {
		return volume;
	}

	public String getTag() {
		return tag;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public double getDuration() {
		return duration;
	}

	public String getPath() {
		return path;
	}

	public float getFrameRate() {
		return frameRate;
	}

	public int getRotatedWidth() {
		// For 1920x1080 at 90 it returns 1080 and at 180 it returns 1920. A value of -90 also
		// swaps, because -90 % 180 is -90.
		return getOrientation() % 180 == 0 ? width : height;
	}

	public int getRotatedHeight() {
		return getOrientation() % 180 == 0 ? height : width;
	}

	public int getOrientation() {
		return orientation;
	}

	public double getStartTime() {
		return startTime;
	}

	public double getScale() {
		return scale;
	}

	public double getBitrate() {
		return bitrate;
	}

	public boolean hasVideo() {
		return hasVideo;
	}

	public boolean hasAudio() {
		return hasAudio;
	}

	public boolean isReversed() {
		return reversed;
	}

	public void setFrameCount(int frameCount) {
		this.frameCount = frameCount;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public void setReverseFrames(int reverseFrames) {
		this.reverseFrames = reverseFrames;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setDuration(double value) {
		duration = value;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	@Override
	public Object clone() {
		VideoFileInfo o = new VideoFileInfo();

		o.width = width;
		o.height = height;
		o.duration = duration;
		o.path = path;

		o.bitrate = bitrate;
		o.scale = scale;
		o.volume = volume;
		o.speed = speed;

		o.startTime = startTime;
		o.orientation = orientation;
		o.hasAudio = hasAudio;
		o.hasVideo = hasVideo;

		o.codecName = codecName;
		o.displayName = displayName;
		o.frameRate = frameRate;
		o.aspectMode = aspectMode;
		o.tag = tag;
		o.trimIndex = trimIndex;
		o.frameCount = frameCount;

		o.reversed = reversed;
		o.fileSize = fileSize;
		o.reverseFrames = reverseFrames;
        o.outputIndex = outputIndex;
		o.videoStartTime = videoStartTime;
		o.videoDuration = videoDuration;
		o.audioStartTime = audioStartTime;
		o.audioDuration = audioDuration;
		o.audioCodec = audioCodec;
		o.metadata = metadata;
		return o;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setFrameRate(float frameRate) {
		this.frameRate = frameRate;
	}

	public void setAspectMode(int aspectMode) {
		this.aspectMode = aspectMode;
	}

	public void setHasVideo(boolean hasVideo) {
		this.hasVideo = hasVideo;
	}

	public void setHasAudio(boolean hasAudio) {
		this.hasAudio = hasAudio;
	}

	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	public void setOrientation(int ro) {
		this.orientation = ro;
	}

	public void setStartTime(double startTime) {
		// Negative starts are clamped, so -0.3 is stored as 0.0.
		this.startTime = Math.max(0, startTime);
	}

	public void setTrimIndex(int trimIndex) {
		this.trimIndex = trimIndex;
	}

	public void setCodecName(String codecName) {
		this.codecName = codecName;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setBitrate(double bitrate) {
		this.bitrate = bitrate;
	}

    public void setOutputIndex(int outputIndex) {
        this.outputIndex = outputIndex;
    }

    public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.width);
		dest.writeInt(this.height);
		dest.writeDouble(this.duration);
		dest.writeDouble(this.startTime);
		dest.writeInt(this.orientation);
		dest.writeByte((byte) (this.hasAudio ? 1 : 0));
		dest.writeByte((byte) (this.hasVideo ? 1 : 0));
		dest.writeString(this.codecName);
		dest.writeString(this.displayName);
		dest.writeFloat(this.frameRate);
		dest.writeInt(this.aspectMode);
		dest.writeInt(this.trimIndex);
		dest.writeInt(this.frameCount);
		dest.writeString(this.tag);
		dest.writeByte((byte) (this.reversed ? 1 : 0));
		dest.writeLong(this.fileSize);
		dest.writeInt(this.reverseFrames);
        dest.writeInt(this.outputIndex);
		dest.writeDouble(this.videoStartTime);
		dest.writeDouble(this.videoDuration);
		dest.writeDouble(this.audioStartTime);
		dest.writeDouble(this.audioDuration);
		dest.writeString(this.audioCodec);
		dest.writeString(this.metadata);
		dest.writeString(this.path);
		dest.writeDouble(this.bitrate);
		dest.writeDouble(this.volume);
		dest.writeDouble(this.scale);
		dest.writeDouble(this.speed);
	}

	/**
	 * Rebuilds an instance in the exact order writeToParcel used, and sets the fields directly so
	 * startTime skips the setter's clamp.
	 */
	public static final Parcelable.Creator<VideoFileInfo> CREATOR = new Parcelable.Creator<VideoFileInfo>() {
		@Override
		public VideoFileInfo createFromParcel(Parcel source) {
			VideoFileInfo o = new VideoFileInfo();
			o.width = source.readInt();
			o.height = source.readInt();
			o.duration = source.readDouble();
			o.startTime = source.readDouble();
			o.orientation = source.readInt();
			o.hasAudio = source.readByte() == 1;
			o.hasVideo = source.readByte() == 1;
			o.codecName = source.readString();
			o.displayName = source.readString();
			o.frameRate = source.readFloat();
			o.aspectMode = source.readInt();
			o.trimIndex = source.readInt();
			o.frameCount = source.readInt();
			o.tag = source.readString();
			o.reversed = source.readByte() == 1;
			o.fileSize = source.readLong();
			o.reverseFrames = source.readInt();
            // New fields are appended at the same position in both methods.
            o.outputIndex = source.readInt();
			o.videoStartTime = source.readDouble();
			o.videoDuration = source.readDouble();
			o.audioStartTime = source.readDouble();
			o.audioDuration = source.readDouble();
			o.audioCodec = source.readString();
			o.metadata = source.readString();
			o.path = source.readString();
			o.bitrate = source.readDouble();
			o.volume = source.readDouble();
			o.scale = source.readDouble();
			o.speed = source.readDouble();
			return o;
		}

		@Override
		public VideoFileInfo[] newArray(int size) {
			// Lets Parcel build typed arrays; the slots start as null.
			return new VideoFileInfo[size];
		}
	};
}
