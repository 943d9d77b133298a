/*
 * Builds the ordered array of extractors to try on a piece of media, using the Content-Type header
 * and the URI's file extension as hints. createExtractors turns each hint into a small integer
 * key. It adds the extractor for the header key first, then the one for the extension key, then
 * every other key in extractorOrder. createExtractor turns one key into zero, one or two extractor
 * instances. Keys already placed at the front are skipped later, so no kind is added twice. The
 * only mutable state is a lazily created FormatList, shared by the transport-stream extractors
 * this factory builds.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Bundles all supported media formats.
 */
public final class DefaultExtractorsFactory implements ExtractorsFactory {

    /** Order in which the remaining extractors are added */
    private static final int[] extractorOrder;

    static {
        // Fallback order for keys not already chosen from the header or extension; the keys are
        // those handled in createExtractor (5 is FLV, 12 is WAV, 8 is MP4). It holds 16 keys: 13
        // is absent, and createExtractor adds nothing for 13 anyway.
        extractorOrder = new int[] {
                5,
                4,
                12,
                8,
                3,
                10,
                9,
                11,
                6,
                2,
                0,
                1,
                7,
                16,
                15,
                14,
        };
    }

    /**
     * Both holders are static, so every factory shares them; FLAC prefers the holder's extractor
     * over the built-in one, and MIDI is added only when its holder yields one.
     */
    private static final ExtensionLoader flacExtractorHolder = new ExtensionLoader(FlacExtractorSupplier.INSTANCE);
    private static final ExtensionLoader midiExtractorHolder = new ExtensionLoader(MidiExtractorSupplier.INSTANCE);

    private final ExtractorSniffer sniffer = new ExtractorSniffer();
    /**
     * Created on first use by key 11 and reused for every later TsExtractor from this factory.
     */
    private FormatList application;

    /**
     * Synchronized on the factory, so concurrent calls cannot race on the lazy creation of
     * application. Example: Content-Type audio/mp3 and a path ending song.flac give key 7 then key
     * 4, so the array starts with Mp3Extractor, then the FLAC extractor, then the remaining keys
     * in extractorOrder.
     */
    @Override
    public final synchronized Extractor[] createExtractors(Uri uri, Map responseHeaders) {
        List extractors = new ArrayList(16);
        int mime_type_extractor = -1;
        String mime_type = null;
        // Only the first Content-Type value is used; a missing or empty list leaves mime_type null
        // and skips the header hint.
        List media_types = (List) responseHeaders.get("Content-Type");
        if ((media_types != null) && !media_types.isEmpty()) {
            mime_type = (String) media_types.get(0);
        }

        if (mime_type != null) {
            int defaultIndex = MimeTypeUtil.DEFAULT_INDEX;
            // Normalizes the aliases audio/mp3, audio/x-wav and audio/x-flac to the names the next
            // switch knows; each case also checks equals, so only an exact match is rewritten and
            // any other string passes through unchanged.
            switch (mime_type.hashCode()) {
                case 187090231:
                    if (mime_type.equals("audio/mp3")) {
                        mime_type = "audio/mpeg";
                    }
                    break;
                case -586683234:
                    if (mime_type.equals("audio/x-wav")) {
                        mime_type = "audio/wav";
                    }
                    break;
                case -1007807498:
                    if (mime_type.equals("audio/x-flac")) {
                        mime_type = "audio/flac";
                    }
                    break;
                default:
                    break;
            }

            // Map the mime type to an extractor first
            switch (mime_type) {
                // Types not listed keep the key at -1, so the header adds nothing; text/vtt maps
                // to 13, which adds no extractor but still keeps 13 out of the later steps.
                case "audio/flac": {
                    mime_type_extractor = 4;
                    break;
                }
                case "audio/mpeg": {
                    mime_type_extractor = 7;
                    break;
                }
                case "audio/ac4": {
                    mime_type_extractor = 1;
                    break;
                }
                case "audio/eac3":
                case "audio/ac3":
                case "audio/eac3-joc": {
                    mime_type_extractor = 0;
                    break;
                }
                case "audio/amr":
                case "audio/3gpp":
                case "audio/amr-wb": {
                    mime_type_extractor = 3;
                    break;
                }
                case "audio/wav": {
                    mime_type_extractor = 12;
                    break;
                }
                case "video/mp2p": {
                    mime_type_extractor = 10;
                    break;
                }
                case "video/mp2t": {
                    mime_type_extractor = 11;
                    break;
                }
                case "video/mp4":
                case "audio/mp4":
                case "application/mp4": {
                    mime_type_extractor = 8;
                    break;
                }
                case "video/webm":
                case "audio/webm":
                case "application/webm":
                case "audio/x-matroska":
                case "video/x-matroska": {
                    mime_type_extractor = 6;
                    break;
                }
                case "text/vtt": {
                    mime_type_extractor = 13;
                    break;
                }
                case "audio/ogg": {
                    mime_type_extractor = 9;
                    break;
                }
                case "video/x-flv": {
                    mime_type_extractor = 5;
                    break;
                }
                case "image/jpeg":
                    mime_type_extractor = 14;
                    break;
                case "audio/midi":
                    mime_type_extractor = 15;
                    break;
                case "video/x-msvideo":
                    mime_type_extractor = 16;
                    break;
            }
        }

        // Added first so the type the server announced is tried before any guess.
        if (mime_type_extractor != -1) {
            // Prepend extractor based on the mime type
            createExtractor(mime_type_extractor, extractors);
        }

        int uri_extractor = -1;
        // A null last segment skips the extension hint.
        String last_path_segment = uri.getLastPathSegment();
        if (last_path_segment != null) {
            // Checks run in this order and the first match wins; matching is case-sensitive, so
            // song.MP3 gives no key.
            if (last_path_segment.endsWith(".ac3") || last_path_segment.endsWith(".ec3")) {
                uri_extractor = 0;
            } else if (last_path_segment.endsWith(".ac4")) {
                uri_extractor = 1;
            } else if (last_path_segment.endsWith(".adts") || last_path_segment.endsWith(".aac")) {
                uri_extractor = 2;
            } else if (last_path_segment.endsWith(".amr")) {
                uri_extractor = 3;
            } else if (last_path_segment.endsWith(".flac")) {
                uri_extractor = 4;
            } else if (last_path_segment.endsWith(".flv")) {
                uri_extractor = 5;
            } else if (last_path_segment.endsWith(".mid")
                    || last_path_segment.endsWith(".midi")
                    || last_path_segment.endsWith(".smf")) {
                uri_extractor = 15;
            } else if (last_path_segment.startsWith(".mk", last_path_segment.length() - 4)
                    || last_path_segment.endsWith(".webm")) {
                // startsWith at length minus 4 matches any four-character extension beginning .mk,
                // such as .mkv or .mka; for a segment shorter than four characters the offset is
                // negative and startsWith returns false.
                uri_extractor = 6;
            } else if (last_path_segment.endsWith(".mp3")) {
                uri_extractor = 7;
            } else if (last_path_segment.endsWith(".mp4")
                    || last_path_segment.startsWith(".m4", last_path_segment.length() - 4)
                    || last_path_segment.startsWith(".mp4", last_path_segment.length() - 5)
                    || last_path_segment.startsWith(".cmf", last_path_segment.length() - 5)) {
                // Covers .mp4, any four-character extension beginning .m4 such as .m4a, and
                // five-character extensions beginning .mp4 or .cmf.
                uri_extractor = 8;
            } else if (last_path_segment.startsWith(".og", last_path_segment.length() - 4)
                    || last_path_segment.endsWith(".opus")) {
                uri_extractor = 9;
            } else if (last_path_segment.endsWith(".ps")
                    || last_path_segment.endsWith(".mpeg")
                    || last_path_segment.endsWith(".mpg")
                    || last_path_segment.endsWith(".m2p")) {
                uri_extractor = 10;
            } else if (last_path_segment.endsWith(".ts")
                    || last_path_segment.startsWith(".ts", last_path_segment.length() - 4)) {
                uri_extractor = 11;
            } else if (last_path_segment.endsWith(".wav")
                    || last_path_segment.endsWith(".wave")) {
                uri_extractor = 12;
            } else if (last_path_segment.endsWith(".vtt")
                    || last_path_segment.endsWith(".webvtt")) {
                uri_extractor = 13;
            } else if (last_path_segment.endsWith(".jpg") || last_path_segment.endsWith(".jpeg")) {
                uri_extractor = 14;
            } else if (last_path_segment.endsWith(".avi")) {
                uri_extractor = 16;
            }
        }

        // Skipped when equal to the header key so the same extractor is not added twice; with no
        // header hint this becomes the first entry.
        if (uri_extractor != -1 && uri_extractor != mime_type_extractor) {
            // Prepend most relevant extractor based on the URI last path segment
            createExtractor(uri_extractor, extractors);
        }

        // A key of -1 never matches a table entry, so with no hints every key in extractorOrder is
        // added.
        for (int extractor_class : extractorOrder) {
            if (extractor_class == mime_type_extractor || extractor_class == uri_extractor) {
                // We've already added this one
                continue;
            }
            createExtractor(extractor_class, extractors);
        }

        // Copies in insertion order, which is the priority order the caller receives.
        Extractor[] result = new Extractor[extractors.size()];
        for (int i = 0; i < extractors.size(); ++i) {
            result[i] = (Extractor) extractors.get(i);
        }
        return result;
    }

    /**
     * Appends the extractors for one key; 13 and unknown keys add nothing, key 8 adds two, and key
     * 15 may add none.
     */
    private void createExtractor(int extractor_class, List extractors) {

        switch (extractor_class) {
            case 0: {
                extractors.add(new Ac3Extractor());
                break;
            }
            case 1: {
                extractors.add(new Ac4Extractor());
                break;
            }
            case 2: {
                extractors.add(new AdtsExtractor(0));
                break;
            }
            case 4: {
                Extractor flac;
                // The holder's instance is preferred; a null from getExtractor(0) falls back to
                // the built-in FlacExtractor.
                if ((flac = flacExtractorHolder.getExtractor(0)) != null) {
                    extractors.add(flac);
                } else {
                    extractors.add(new FlacExtractor(0));
                }
                break;
            }
            case 5: {
                extractors.add(new FlvExtractor());
                break;
            }
            case 6: {
                extractors.add(new MatroskaExtractor(0));
                break;
            }
            case 7: {
                extractors.add(new Mp3Extractor(0));
                break;
            }
            case 8: {
                // Both MP4 variants are added, fragmented first, so either container layout can be
                // tried.
                extractors.add(new FragmentedMp4Extractor(0, null));

                extractors.add(new Mp4Extractor(0));
                break;
            }
            case 9: {
                extractors.add(new OggExtractor());
                break;
            }
            case 10: {
                extractors.add(new PsExtractor());
                break;
            }
            case 11: {
                // Lazily created once and passed to every TsPayloadReaderFactory from this
                // factory; the synchronized createExtractors keeps this check-then-set from
                // racing.
                if (this.application == null) {
                    this.application = FormatList.create();
                }

                // Each TsExtractor gets its own TimestampAdjuster starting from 0.
                TimestampAdjuster kb_source = new TimestampAdjuster(0L);
                TsPayloadReaderFactory kb_processor = new TsPayloadReaderFactory(0, this.application);
                extractors.add(new TsExtractor(1, kb_source, kb_processor, 112800));
                break;
            }
            case 12: {
                extractors.add(new WavExtractor());
                break;
            }
            case 14: {
                extractors.add(new JpegExtractor());
                break;
            }
            case 3: {
                extractors.add(new AmrExtractor(0));
                break;
            }
            case 16:
                extractors.add(new AviExtractor());
                break;
            case 15: {
                Extractor midi;
                // Added only when the holder supplies an instance; otherwise this factory offers
                // no MIDI extractor.
                if ((midi = midiExtractorHolder.getExtractor()) != null) {
                    extractors.add(midi);
                }
                break;
            }
            case 13:
            default:
                // Do nothing.
                break;
        }
    }

}
