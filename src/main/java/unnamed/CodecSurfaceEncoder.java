/*
 * Sets up a video encoder that takes its input from a surface. startEncoding resets the stream
 * state and calls createSurface. createSurface either reuses the stored session profile or derives
 * a target size from the display, computes a bitrate and probes the codecs AppConfig lists.
 * configureCodecs clamps the frame rate, size and bitrate to each codec's AVC capabilities and
 * keeps up to two candidate profiles; selectBestCodec then adopts the one with the most pixels.
 * When a sensor reading exists, the size is rescaled to the reading's bounds before the
 * MediaFormat is built, the codec is configured and its input surface is returned. The static
 * frameRate is shared by all instances and is overwritten whenever a codec forces another rate.
 */
package unnamed;

import com.torsavia.aorecorder.recorder.dialog.RecordParaDialog;

import android.graphics.Point;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Range;
import android.view.Surface;

import com.torsavia.aorecorder.recorder.media.MediaMuxerWrapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class CodecSurfaceEncoder extends BaseCodec {
    /**
     * Shared by all instances. configureCodecs, selectBestCodec and loadFromCodec overwrite it, so
     * a rate clamped for one encoder carries over to the next.
     */
    protected static int frameRate = 30;
    protected static int[] colorFormats = new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface};

    protected int width;
    protected int height;
    private int bitrate;
    private final int bufferSize = 1024 * 1024;
    private int currentFrameRate = frameRate;
    protected long timestamp;
    /** Frames drawn into the input surface. */
    protected int frameCount;
    /**
     * Replaced in configureCodecs by the selected resolution target and reported as the S part of
     * the status string.
     */
    private int maxHeight = 720;
    /**
     * Profiles gathered by configureCodecs; cleared at the start of each call and capped at two
     * entries.
     */
    private List<EncoderProfile> candidates = new ArrayList<>();
    private boolean ready = true;
    /**
     * Display size passed to the constructor. updateResolution uses it for sizing, and
     * selectBestCodec puts it in the status string.
     */
    private int displayHeight;
    private int displayWidth;

    /**
     * Empty means no specific codec, and createCodec then falls back to the default encoder for
     * the MIME type.
     */
    String codecName = "";

    public CodecSurfaceEncoder(MediaMuxerWrapper codecHost, Config config, int width, int height) {
        super(codecHost, config);
        displayWidth = width;
        displayHeight = height;
    }

    /**
     * Starts from 0.25 bits per pixel per frame using the current width and height fields. For
     * example, 30 fps at 720x1568 gives 30*0.25*1128960 = 8467200. The result is then possibly
     * lowered by the resolution bitrate and possibly replaced by a saved quality choice. As side
     * effects it publishes the quality label and a Mbps text.
     */
    private int computeBitrate(int frameRate) {
        int calculated_bitrate = (int) (frameRate * 0.25f * this.width * this.height);
        int videoResolutionBitrate = 0;

        VideoResolution videoResolution = ScreenRecorder.getInstance().getResolution();
        if (videoResolution != null) {
            videoResolutionBitrate = videoResolution.getBitrate();
            // A resolution bitrate under 1500000 is ignored; otherwise it can only lower the
            // estimate, never raise it.
            if (videoResolutionBitrate < 1500000) {
                videoResolutionBitrate = 0;
            }
        }
        if (videoResolutionBitrate != 0 && videoResolutionBitrate < calculated_bitrate) {
            calculated_bitrate = videoResolutionBitrate;
        }

        // An index of 0 keeps the computed value. For a higher index, the option text minus its
        // last four characters is parsed as an integer and multiplied by 1024*1024. If the lookup
        // or parse fails, the error is only printed, and the computed bitrate and the Adaptive
        // label stay.
        int quality = LanguageUtils.getInt("Quality", 0);
        String qualityLabel = "Adaptive";

        if (quality > 0) {
            try {
                String qualityString = RecordParaDialog.getBitrateOptions()[quality];
                String qualityVal = qualityString.substring(0, qualityString.length() - 4);
                calculated_bitrate = Integer.parseInt(qualityVal) * 1024 * 1024;
                qualityLabel = RecordParaDialog.getBitrateOptions()[quality];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ScreenRecorder.getInstance().setQualityLabel(qualityLabel);

        // Mbps here divides by 1024*1024, so 8467200 shows as " 8.07[Mbps]".
        String text = String.format(Locale.ENGLISH, "%5.2f[Mbps]", (calculated_bitrate / 1024.0f / 1024.0f));
        AppConfig.getInstance().setBitrateText(text);

        return calculated_bitrate;
    }

    /**
     * For each listed codec, builds a profile from the current fields and clamps the frame rate to
     * the codec's range. It then widens the shared dimension limits, derives the target size from
     * the live display and the saved resolution, and falls back on rate or size when the pair is
     * unsupported. Finally it clamps the bitrate. The frameRate and bitrate parameters act as
     * locals that each iteration may change. A null codec list or an unusable rate range returns
     * before any selection; otherwise selectBestCodec runs after at most two candidates.
     */
    private void configureCodecs(int frameRate, int bitrate) {
        candidates.clear();
        boolean foundRate = true;
        MediaCodecInfo[] mediaCodecInfoArr = AppConfig.getInstance().getCodecInfos();
        if (mediaCodecInfoArr == null) {
            return;
        }
        for (MediaCodecInfo mediaCodecInfo : mediaCodecInfoArr) {
            if (mediaCodecInfo != null) {
                String codecName = mediaCodecInfo.getName();
                // Written for every codec visited; selectBestCodec later replaces it with the
                // chosen profile's name.
                this.codecName = codecName;

                EncoderProfile encoderProfile = new EncoderProfile(
                        codecName,
                        CodecSurfaceEncoder.frameRate,
                        this.width,
                        this.height,
                        this.bitrate);

                MediaCodecInfo.VideoCapabilities videoCapabilities = mediaCodecInfo
                        .getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC)
                        .getVideoCapabilities();

                Range<Integer> range = videoCapabilities.getSupportedFrameRates();
                // An out-of-range rate snaps to the nearest bound, and the result also updates the
                // shared static rate. For example, against 15..30, a rate of 60 becomes 30 and a
                // rate of 10 becomes 15.
                if (!range.contains(Integer.valueOf(frameRate))) {
                    Integer lower = range.getLower();
                    Integer upper = range.getUpper();
                    // An empty or inverted range marks the rate as unusable, which ends the whole
                    // search without selecting a codec.
                    if (upper <= 0 || upper.intValue() - lower.intValue() < 0) {
                        foundRate = false;
                    } else {
                        if (frameRate > upper.intValue()) {
                            lower = upper;
                        }
                        frameRate = lower.intValue();
                        CodecSurfaceEncoder.frameRate = frameRate;
                        encoderProfile.setFrameRate(frameRate);
                    }
                }
                if (!foundRate) {
                    return;
                }
                Range<Integer> rangeH = videoCapabilities.getSupportedHeights();
                Integer upperH = rangeH.getUpper();
                Integer lowerH = rangeH.getLower();

                // The shared maximum only grows. A codec whose height or width limit exceeds the
                // value read here replaces both the max and the min.
                int maxDimension = ResolutionHolder.getInstance().getMaxDimension();
                if (upperH > maxDimension) {
                    ResolutionHolder.getInstance().setMax(upperH);
                    ResolutionHolder.getInstance().setMin(lowerH);
                }

                Range<Integer> rangeW = videoCapabilities.getSupportedWidths();
                Integer upperW = rangeW.getUpper();
                Integer lowerW = rangeW.getLower();

                if (upperW > maxDimension) {
                    ResolutionHolder.getInstance().setMax(upperW);
                    ResolutionHolder.getInstance().setMin(lowerW);
                }

                // Sizing uses the live display size, not the display dimensions given to the
                // constructor.
                Point display = ActivityUtils.getDisplaySize(AppContext.getContext());
                int width = display.x;
                int screenHeight = display.y;
                // 1 forces portrait and 2 forces landscape, as orientationName shows; any other
                // value falls back to comparing the display sides.
                int orientation = getOrientation();

                boolean isLandscape = false;
                if (orientation == 1) {
                    isLandscape = false;
                } else if (orientation == 2) {
                    isLandscape = true;
                } else if (width > screenHeight) {
                    isLandscape = true;
                }

                int shortSide = Math.min(width, screenHeight);
                int longSide = Math.max(width, screenHeight);

                boolean highEnd = AppConfig.getInstance().isHighEnd();
                // Saved resolution index, defaulting to 2 on high-end devices and 1 otherwise.
                int scale = LanguageUtils.getInt("Resolution", highEnd ? 2 : 1);
                int resolutionTarget = RecordParaDialog.getSelectedResolution();
                this.maxHeight = resolutionTarget;

                // Any non-zero scale makes this true, but adjustSize needs scale 0 to proceed.
                // With scale 0, this holds only on high-end devices or when the short side reaches
                // resolution entry 1.
                boolean isHighRes = highEnd || scale != 0 || (shortSide >= RecordParaDialog.getResolutionHeights()[1]);

                // The target short side never exceeds the display's short side.
                if (shortSide < resolutionTarget) {
                    resolutionTarget = shortSide;
                }

                // Scales the long side by the display ratio and forces it even. For a 1080x2340
                // portrait display with target 720, this gives 2340/1080*720 = 1560. After
                // alignment the size is 720x1568.
                int alignShortSide = (int) (longSide * 1.0f / shortSide * resolutionTarget);
                if ((alignShortSide & 1) == 1) {
                    alignShortSide--;
                }

                int targetWidth = isLandscape ? alignShortSide : resolutionTarget;
                targetWidth = alignTo16(targetWidth);

                this.width = targetWidth;
                int targetHeight = isLandscape ? resolutionTarget : alignShortSide;
                this.height = alignTo16(targetHeight);

                // Size before any fallback. adjustSize restores it when its search fails, and it
                // is compared afterwards to decide whether to recompute the bitrate.
                int beforeW = this.width;
                int beforeH = this.height;

                // Skipped for displays of at least 1440x2560. Otherwise, an unsupported size/rate
                // pair first tries a rate from the codec's range for this size, and only if the
                // pair is still unsupported does it try a size change.
                if (!isHighResolution(shortSide, longSide) && !videoCapabilities.areSizeAndRateSupported(this.width, this.height, frameRate)) {
                    try {
                        Range<Double> rangeFR = videoCapabilities.getSupportedFrameRatesFor(this.width, this.height);
                        // Rounds inward so both bounds are integers inside the reported range; for
                        // example, 14.2..59.8 becomes 15..59, and the rate snaps to it as above.
                        Integer rateLow = roundUp(rangeFR.getLower().doubleValue());
                        Integer rateHigh = roundDown(rangeFR.getUpper().doubleValue());

                        if (rateHigh > 0 && rateHigh.intValue() - rateLow.intValue() >= 0) {
                            if (frameRate > rateHigh.intValue()) {
                                rateLow = rateHigh;
                            }
                            frameRate = rateLow;
                            CodecSurfaceEncoder.frameRate = frameRate;
                            encoderProfile.setFrameRate(frameRate);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Analytics.logException(e);
                    }

                    if (!videoCapabilities.areSizeAndRateSupported(this.width, this.height, frameRate)) {
                        adjustSize(videoCapabilities, beforeW, beforeH, codecName, frameRate, scale, isHighRes, shortSide, longSide, isLandscape);
                    }
                }
                encoderProfile.setWidth(this.width);
                encoderProfile.setHeight(this.height);

                // The bitrate is recomputed only when the fallback changed the size, and
                // computeBitrate reads the updated width and height.
                if (beforeW != this.width || beforeH != this.height) {
                    bitrate = computeBitrate(CodecSurfaceEncoder.frameRate);
                }

                Range<Integer> bitrateRange = videoCapabilities.getBitrateRange();
                Integer lowerBound = bitrateRange.getLower();
                Integer upperBound = bitrateRange.getUpper();
                // Clamps into the codec's bitrate range; for example, 50000000 against
                // 64000..40000000 becomes 40000000.
                if (!bitrateRange.contains(Integer.valueOf(bitrate))) {
                    bitrate = Math.min(
                            Math.max(bitrate, lowerBound.intValue()),
                            upperBound.intValue());
                }
                // The field keeps the clamped value, so the next codec's profile starts from it.
                this.bitrate = bitrate;

                encoderProfile.setBitrate(bitrate);
                candidates.add(encoderProfile);

                if (candidates.size() >= 2) {
                    break;
                }
            }
        }
        selectBestCodec();
    }

    /**
     * Keeps the first candidate unless a later one has strictly more pixels, so ties favour the
     * earlier codec; an empty list leaves the fields unchanged. The winner is copied into the
     * fields, including the shared static rate, and is recorded in AppConfig together with a
     * status string.
     */
    private void selectBestCodec() {
        int size = candidates.size();
        if (size < 1) {
            return;
        }
        EncoderProfile bestProfile = candidates.get(0);

        for (int i = 1; i < size; i++) {
            EncoderProfile currentProfile = candidates.get(i);
            int pixelCount1 = currentProfile.getWidth() * currentProfile.getHeight();
            int pixelCount2 = bestProfile.getWidth() * bestProfile.getHeight();

            if (pixelCount1 > pixelCount2) {
                bestProfile = currentProfile;
            }
        }
        this.width = bestProfile.getWidth();
        this.height = bestProfile.getHeight();
        this.frameRate = bestProfile.getFrameRate();
        this.bitrate = bestProfile.getBitrate();
        this.codecName = bestProfile.getCodecName();

        int dW = displayWidth;
        int dH = displayHeight;
        int rW = this.width;
        int rH = this.height;
        int maxDim = maxHeight;

        // Display size, chosen size and resolution target; for example, D1080*2340;R720*1568;S720.
        String status = "D" + dW + "*" + dH + ";R" + rW + "*" + rH + ";S" + maxDim;
        AppConfig.getInstance().setStatus(status);
        AppConfig.getInstance().setProfile(bestProfile);
    }

    /**
     * Returns null for a rate of zero or less, which ends the retry chain below. depth counts
     * retries and moves updateResolution to a later resolution index.
     */
    private Surface createSurface(int depth, String mimeType, int fps) {
        if (fps <= 0) {
            return null;
        }

        // A valid active session replays its stored profile instead of probing the codecs again.
        boolean fromSession = AppConfig.getInstance().isSessionActive() &&
                AppConfig.getInstance().getSession() != null &&
                AppConfig.getInstance().getSession().isValid();

        if (fromSession) {
            loadFromCodec();
        } else {
            updateResolution(displayWidth, displayHeight, depth);
            this.bitrate = computeBitrate(fps);
            configureCodecs(fps, this.bitrate);
        }

        // The size handed to MediaFormat. The sensor branch may make it differ from the width and
        // height recorded as the resolution.
        int initialWidth = this.width;
        int initialHeight = this.height;

        SensorTracker sensorTracker = SensorTracker.getInstance();
        SensorTracker.Reading reading = sensorTracker.getReading();

        int bufferType = ScreenRecorder.getInstance().getBufferSize();
        // Rescales only when a sensor reading exists and the buffer setting is not 10. The four
        // branches split on portrait versus landscape display and on the reading's ratio against
        // 1.
        if (bufferType != 10 && reading != null) {
            int baseWidth = this.width;
            int baseHeight = this.height;
            RectF bounds = reading.bounds;

            Point display = ActivityUtils.getDisplaySize(AppContext.getContext());
            // Reused below as the side that limits the encoded output
            int maxDim = ResolutionHolder.getInstance().getMaxDimension();
            int dispWidth = display.x;
            int dispHeight = display.y;
            float roughAspect = reading.ratio;

            // Each branch derives one side from the reading's bounds. If that side is larger than
            // the current one, the recorded size grows and the encoded side is capped at maxDim,
            // shrinking the other side. Otherwise the recorded size doubles and the encoded side
            // takes the derived value.
            if (dispWidth < dispHeight) {
                if (roughAspect > 1.0f) {
                    // Case: width < height, aspect > 1
                    float fHeight = baseHeight;
                    float fWidth = baseWidth;
                    int newWidth = Math.round(fHeight / (bounds.height() * fWidth) * (bounds.width() * fHeight));

                    if (newWidth > baseWidth) {
                        this.width = newWidth;
                        this.height = Math.round(fHeight * 1.0f / fWidth * newWidth);

                        if (newWidth > maxDim) {
                            baseHeight = (int) Math.sqrt(baseWidth * maxDim * bounds.height() / bounds.width());
                        } else {
                            maxDim = newWidth;
                        }
                    } else {
                        this.height = baseHeight * 2;
                        this.width = baseWidth * 2;
                        maxDim = newWidth;
                    }

                    // The encoded format uses the capped side and the adjusted base side, not the
                    // recorded resolution set above.
                    initialWidth = alignTo16(maxDim);
                    initialHeight = alignTo16(baseHeight);
                }
                else {
                    // Case: width < height, aspect <= 1
                    float fHeight = baseHeight;
                    int newHeight = Math.round(bounds.height() * fHeight / bounds.width());

                    if (newHeight > baseHeight) {
                        this.height = newHeight;
                        float fWidth = baseWidth;
                        this.width = Math.round(newHeight / (1.0f * fHeight / fWidth));

                        if (newHeight > maxDim) {
                            baseWidth = Math.round(maxDim * bounds.width() * fWidth / (bounds.height() * fHeight));
                        } else {
                            maxDim = newHeight;
                        }
                    } else {
                        this.height = baseHeight * 2;
                        this.width = baseWidth * 2;
                        maxDim = newHeight;
                    }

                    initialWidth = alignTo16(baseWidth);
                    initialHeight = alignTo16(maxDim);
                }
            } else {
                if (roughAspect >= 1.0f) {
                    // width >= height, aspect >= 1
                    float fWidth = baseWidth;
                    int newWidth = Math.round(bounds.width() * fWidth / bounds.height());

                    if (newWidth > baseWidth) {
                        this.width = newWidth;
                        this.height = Math.round(newWidth * baseHeight * 1.0f / fWidth);

                        if (newWidth > maxDim) {
                            baseHeight = Math.round(maxDim * bounds.height() * baseHeight / (bounds.width() * fWidth));
                        } else {
                            maxDim = newWidth;
                        }
                    } else {
                        this.height = baseHeight * 2;
                        this.width = baseWidth * 2;
                        maxDim = newWidth;
                    }

                    initialWidth = alignTo16(maxDim);
                    initialHeight = alignTo16(baseHeight);
                } else {
                    // width >= height, aspect < 1 (portrait)
                    float fWidth = baseWidth;
                    float fHeight = baseHeight;
                    int newHeight = Math.round(fWidth / (bounds.width() * fHeight) * (bounds.height() * fWidth));

                    if (newHeight > baseHeight) {
                        this.height = newHeight;
                        this.width = Math.round(newHeight * baseWidth * 1.0f / fHeight);

                        if (newHeight > maxDim) {
                            baseWidth = (int) Math.sqrt(baseHeight * maxDim * bounds.width() / bounds.height());
                        } else {
                            maxDim = newHeight;
                        }
                    } else {
                        this.height = baseHeight * 2;
                        this.width = baseWidth * 2;
                        maxDim = newHeight;
                    }

                    initialWidth = alignTo16(baseWidth);
                    initialHeight = alignTo16(maxDim);
                }
            }

            // Requires a stored session profile here; it receives the recorded resolution and
            // becomes the current profile.
            EncoderProfile session = AppConfig.getInstance().getSession();
            session.setWidth(this.width);
            session.setHeight(this.height);

            AppConfig.getInstance().setProfile(session);
        }
        // The recorded resolution and the encoder input size are stored separately.
        ResolutionHolder.getInstance().setResolution(this.width, this.height);
        ResolutionHolder.getInstance().setWidth(initialWidth);
        ResolutionHolder.getInstance().setHeight(initialHeight);

        MediaFormat format = MediaFormat.createVideoFormat(mimeType, initialWidth, initialHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // The bitrate and rate come from the fields set above; the fps argument only picks the
        // path and is halved on retry.
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // Requests a key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

        this.currentFrameRate = frameRate;

        // Only the MIME type and codecName affect which codec is created.
        this.mediaCodec = createCodec(mimeType, fps, this.width, this.height, bitrate);
        if (mediaCodec == null) {
            return null;
        }

        try {
            mediaCodec.configure(format, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (MediaCodec.CodecException e) {
            e.printStackTrace();
            Analytics.logException(e);

            try {
                mediaCodec.release();
                mediaCodec = null;
            } catch (Exception releaseError) {
            }
            // After a configuration error, the codec is released and setup repeats one depth
            // deeper at half the rate, for example 30, 15, 7, 3, 1, and then 0 returns null.
            return createSurface(depth + 1, mimeType, fps / 2);

        } catch (IllegalArgumentException e) {
            Analytics.logException(e);

            try {
                mediaCodec.release();
                mediaCodec = null;
            } catch (Exception releaseError) {
            }
        }

        // Any failure while creating the surface is logged and reported as null.
        try {
            return mediaCodec.createInputSurface();
        } catch (Exception e) {
            Analytics.logException(e);
            return null;
        }
    }

    /**
     * Prefers the codec chosen by name. An empty name or a failure creating it falls back to the
     * default encoder for the MIME type, and null is returned if that fails too.
     */
    private MediaCodec createCodec(String mimeType, int frameRate, int width, int height, int bitrate) {
        try {
            if (!TextUtils.isEmpty(codecName)) {
                return MediaCodec.createByCodecName(codecName);
            }
        } catch (Exception e) {
        }

        try {
           return MediaCodec.createEncoderByType(mimeType);
        } catch (Exception e) {
            Analytics.logException(e);
            return null;
        }
    }

    /**
     * Picks the target short side from the saved resolution index plus depth, clamped to the last
     * entry; for example, scale 1 at depth 2 reads entry 3 when it exists. The save-path label
     * uses the scale index alone. The width and height follow the same ratio, evening and
     * 16-alignment steps as configureCodecs.
     */
    private void updateResolution(int displayWidth, int displayHeight, int depth) {
        boolean highEnd = AppConfig.getInstance().isHighEnd();
        int resLen = RecordParaDialog.getResolutionHeights().length;

        int scale = LanguageUtils.getInt("Resolution", highEnd ? 2 : 1);
        int index = depth + scale;
        if (index >= resLen) {
            index = resLen - 1;
        }
        // Used if either array lookup throws; a failing label lookup also skips the height lookup.
        int lengthTarget = 720;

        try {
            int savePathIndex = scale;

            String labels[] = RecordParaDialog.getResolutionNames();
            ScreenRecorder.getInstance().setSavePath(labels[savePathIndex]);

            lengthTarget = RecordParaDialog.getResolutionHeights()[index];

        } catch (Exception e) {
            e.printStackTrace();
        }

        int orientation = getOrientation();
        boolean isLandscape = orientation == 2 || ((orientation != 1) && (displayWidth > displayHeight));

        int shortSide = Math.min(displayWidth, displayHeight);
        int longSide = Math.max(displayWidth, displayHeight);

        AppConfig.getInstance().setScaleText(lengthTarget + "P");

        int resized = (int) (longSide * 1.0f / shortSide * lengthTarget);
        if ((resized & 1) == 1) {
            resized--;
        }

        int width = alignTo16(isLandscape ? resized : lengthTarget);
        this.width = width;
        int height = isLandscape ? lengthTarget : resized;
        this.height = alignTo16(height);

        AppConfig.getInstance().setOrientationText(orientationName(orientation));
        ScreenRecorder.getInstance().setPortrait(!isLandscape);
    }


    /**
     * Proceeds only when scale is 0 and highRes is set, and not for 1440x2560-or-larger displays
     * on devices that are not high-end. It steps the width down by 16 looking for a supported,
     * aligned height at the current aspect. If the width reaches the codec minimum first, it
     * restores the passed size. At the end, a fallback sized from resolution entry 1 replaces the
     * result if it has more pixels.
     */
    private void adjustSize(MediaCodecInfo.VideoCapabilities videoCapabilities, int width, int height, String codecName, int frameRate,
                            int scale, boolean highRes, int shortSide, int longSide, boolean isLandscape) {

        boolean highEnd = AppConfig.getInstance().isHighEnd();
        if (scale != 0 || !highRes) {
            return;
        }
        if (shortSide >= 1440 && longSide >= 2560 && !highEnd) {
            return;
        }
        // The fallback uses resolution entry 1, limited by the display's short side, with the same
        // evening and alignment steps.
        int lengthTarget = RecordParaDialog.getResolutionHeights()[1];
        if (shortSide < lengthTarget) {
            lengthTarget = shortSide;
        }
        int resized = (int) (longSide * 1.0f / shortSide * lengthTarget);
        if ((resized & 1) == 1) {
            resized--;
        }

        int alignedW = alignTo16(isLandscape ? resized : lengthTarget);
        int alignedH = alignTo16(isLandscape ? lengthTarget : resized);

        int currentW = this.width;
        int currentH = this.height;

        float aspect = ((1.0f * currentW / currentH));
        int aspect100 = (int) (currentW * 1.0f / currentH * 100.0f);
        int aspectDigit = aspect100 % 10;

        Range<Integer> rangeW = videoCapabilities.getSupportedWidths();
        Integer lowerW = rangeW.getLower();
        Integer upperW = rangeW.getUpper();

        // Codec limits are aligned up to 16 so they compare with aligned candidate sizes.
        Integer alignLowerW = alignTo16(lowerW);
        Integer alignUpperW = alignTo16(upperW);

        Range<Integer> rangeH = videoCapabilities.getSupportedHeights();
        Integer lowerH = rangeH.getLower();
        Integer upperH = rangeH.getUpper();

        Integer alignLowerH = alignTo16(lowerH);
        Integer alignUpperH = alignTo16(upperH);

        // Clamps the width to the codec's maximum only when that range is positive and not
        // inverted.
        if (this.width > alignUpperW && alignUpperW > 0 && alignUpperW - alignLowerW >= 0) {
            this.width = alignUpperW;
        }

        boolean found = false;
        int s = 1;

        // Step the width down by 16 until a height with the same aspect is supported
        while (!found) {
            // For example, width 1088 with aspect 0.5625 first tries w=1072, which gives height
            // (int)(1072/0.5625)=1905, aligned to 1920.
            int w = this.width - (s * 16);
            if (w < alignLowerW) {
                this.width = width;
                this.height = height;
                break;
            }

            s++;

            int aspectDigitMod = 0;
            // Only the exact aspect is tried for each width, since aspectDigitMod becomes -1 after
            // one pass.
            while (true) {
                if (aspectDigitMod >= 0) {
                    float ratio = (1.0f * aspectDigitMod) / 1000.0f;

                    float aspectCurrent = aspect - ratio;
                    float rawHeight = w / aspectCurrent;
                    int intHeight = (int) rawHeight;


                    int alignedHeight = alignTo16(intHeight);

                    // Supported heights depend on the width, so the range is queried for each
                    // candidate width.
                    Range<Integer> hh = videoCapabilities.getSupportedHeightsFor(w);
                    Integer lowerHR = hh.getLower();
                    Integer upperHR = hh.getUpper();

                    Integer alignLowerHR = alignTo16(lowerHR);
                    Integer alignUpperHR = alignTo16(upperHR);
                    if (alignLowerHR <= alignedHeight && alignUpperHR >= alignedHeight) {
                        this.width = w;
                        this.height = alignedHeight;
                        found = true;
                        break;
                    }
                } else {

                    break;
                }
                aspectDigitMod--;
            }
        }

        // Keeps whichever of the search result and the entry-1 fallback has more pixels.
        int size = this.width * this.height;
        int alignedSize = alignedW * alignedH;
        if (size < alignedSize) {
            this.width = alignedW;
            this.height = alignedH;
        }
    }

    /**
     * Truncates toward zero; for example, 59.8 gives 59 and -1.5 gives -1.
     */
    public static int roundDown(double x) {
        return new BigDecimal(x)
                .setScale(0, BigDecimal.ROUND_DOWN)
                .intValue();
    }

    /**
     * Rounds away from zero; for example, 14.2 gives 15 and -1.5 gives -2, while whole values stay
     * unchanged.
     */
    public static int roundUp(double x) {
        return new BigDecimal(x)
                .setScale(0, BigDecimal.ROUND_UP)
                .intValue();
    }

    /**
     * Returns 2 for landscape, 1 for portrait or 0 for adaptive. When the buffer setting is not 10
     * and a sensor reading exists, its ratio decides: above 1, below 1 or equal. Otherwise the
     * saved setting maps swapped: 2 gives 1, 1 gives 2 and anything else gives 0.
     */
    public static int getOrientation() {
        int savedOrientationSetting = LanguageUtils.getInt("Orientation", 0);

        if (ScreenRecorder.getInstance().getBufferSize() != 10) {
            SensorTracker sensorTracker = SensorTracker.getInstance();
            SensorTracker.Reading reading = sensorTracker.getReading();

            if (reading != null) {
                float aspectRatio = reading.ratio;
                if (aspectRatio > 1.0f) {
                    return 2;
                }
                if (aspectRatio < 1.0f) {
                    return 1;
                }
                return 0;
            } else if (savedOrientationSetting == 2) {
                return 1;
            } else {
                return savedOrientationSetting == 1 ? 2 : 0;
            }
        } else if (savedOrientationSetting == 2) {
            return 1;
        } else {
            return savedOrientationSetting == 1 ? 2 : 0;
        }
    }

    /**
     * Both sides must reach the threshold, so 1440x2560 counts and 1440x2400 does not.
     */
    private boolean isHighResolution(int shortSide, int longSide) {
        return shortSide >= 1440 && longSide >= 2560;
    }

    public static String orientationName(int id) {
        return id == 1 ? "Portrait" : id == 2 ? "Landscape" : "Adaptive";
    }

    /**
     * Rounds a positive value up to the next multiple of 16; for example, 1560 gives 1568 and 720
     * stays 720.
     */
    public static int alignTo16(int i) {
        int rem = i % 16;
        if (rem != 0) {
            i += 16;
            i -= rem;
        }
        return i;
    }

    /**
     * Copies the stored session profile into the fields, including the shared static rate;
     * createSurface checks that the session is valid before calling this.
     */
    private void loadFromCodec() {
        EncoderProfile session = AppConfig.getInstance().getSession();
        this.width = session.getWidth();
        this.height = session.getHeight();
        this.frameRate = session.getFrameRate();
        this.bitrate = session.getBitrate();
        this.codecName = session.getCodecName();
    }

    /**
     * The end-of-stream flag is set even if signalling the codec throws.
     */
    @Override
    protected void signalEndOfStream() {

        try {
            mediaCodec.signalEndOfInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        endOfStream = true;
    }

    /**
     * Resets the track index and the end-of-stream and running flags before building the surface
     * at depth 0; returns null when setup fails.
     */
    protected Surface startEncoding(String mimeType, int frameRate) {
        trackIndex = -1;
        endOfStream = false;
        running = false;

        return createSurface(0, mimeType, frameRate);
    }
}
