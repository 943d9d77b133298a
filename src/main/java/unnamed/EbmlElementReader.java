/*
 * Reads EBML-style elements one at a time from a SeekableStreamInput and reports them to the
 * ElementListener held by an OutputAdapter. A call that returns true has either closed the
 * innermost open master element whose end offset was reached, or decoded one header (an ID varint,
 * then a size varint) and dispatched by ID. Integers, floats and strings are decoded and
 * delivered, binary payloads go to the listener together with the input, master elements are
 * pushed with their end offset, and unknown IDs are skipped. parseState, elementId and elementSize
 * persist across calls. false comes only when the ID read reports -1.
 */
package unnamed;

import java.util.ArrayDeque;

final class EbmlElementReader implements Extractor2 {
	private ExtractorOutput2 extractorOutput;
	private int parseState;
	private int elementId;
	private long elementSize;
	/**
	 * Shared by the 4-byte resync peek and readUnsigned. The size checks in the switch keep
	 * numeric reads at 8 bytes or fewer.
	 */
	private final byte[] scratch = new byte[8];
	/**
	 * Stack of open master elements with the innermost on top; each entry holds its ID and the
	 * offset at which it ends.
	 */
	private final ArrayDeque openElements = new ArrayDeque<>();
	private final VarintReader varintReader = new VarintReader();

	public EbmlElementReader() {
	}

	@Override
	public final void setExtractorOutput(ExtractorOutput2 output) {
		extractorOutput = output;
	}

	@Override
	public final void reset() {
		// Returns to header reading and drops every open element; the extractor output stays set.
		parseState = 0;
		openElements.clear();
		varintReader.reset();
	}

	@Override
	public final boolean read(SeekableStreamInput input) throws ParserException {
		// setExtractorOutput must be called before read, and the output must be an OutputAdapter
		// for the casts below.
		Assertions.checkNotNull(extractorOutput);
		while (true) {
			MasterElement masterElement = (MasterElement)openElements.peek();
			// A close uses up a whole call: the top entry is popped, endElement is reported and
			// the call returns. Nested elements that end at the same offset therefore close one
			// per call, innermost first.
			if (masterElement != null && input.getLength() >= MasterElement.getEndOffset(masterElement)) {
				ExtractorOutput2 extractorOutput2 = extractorOutput;
				int endedElementId = MasterElement.getElementId((MasterElement)openElements.pop());
				OutputAdapter eventAdapter = (OutputAdapter)extractorOutput2;
				eventAdapter.listener.endElement(endedElementId);
				return true;
			}
			int state = this.parseState;
			if (state == 0) {
				// The ID is a varint of at most 4 bytes; -1 means end of input and -2 means an
				// invalid ID.
				long result = varintReader.readVarint(input, true, false, 4);
				if (result == -2L) {
					// Invalid element id: scan forward byte by byte to the next known top-level element
					input.resetPeekPosition();
					// Each pass peeks 4 bytes and takes a candidate ID whose length comes from its
					// first byte, marker bits kept. An accepted ID has its bytes consumed and ends
					// the scan; anything else drops one byte and the scan tries again.
					while (true) {
						DefaultExtractorInput defaultExtractorInput = (DefaultExtractorInput) input;
						defaultExtractorInput.peekFullyOrEof(scratch, 0, 4, false);
						int length = VarintReader.getVarintLength(scratch[0]);
						if (length != -1 && length <= 4) {
							int candidateId = (int) VarintReader.readValue(scratch, length, false);
							ElementListener candidateListener = ((OutputAdapter) extractorOutput).listener;
							// All four accepted IDs also appear among the master cases of the
							// switch, so a resynchronised element is always opened as a master.
							if (candidateId == 357149030 || candidateId == 524531317 || candidateId == 475249515) {
								defaultExtractorInput.skipFullyOrEof(length, false);
								result = candidateId;
								break;
							}
							if (candidateId == 374648427) {
								defaultExtractorInput.skipFullyOrEof(length, false);
								result = candidateId;
								break;
							}
						}
						defaultExtractorInput.skipFullyOrEof(1, false);
					}
				}
				if (result == -1L) {
					return false;
				}
				this.elementId = (int) result;
				// parseState 1 records that the ID is consumed. If the size read fails and read is
				// called again, only the size is read, not the ID a second time.
				this.parseState = 1;
				this.elementSize = varintReader.readVarint(input, false, true, 8);
				this.parseState = 2;
			} else if (state == 1) {
				this.elementSize = varintReader.readVarint(input, false, true, 8);
				this.parseState = 2;
			}

			ExtractorOutput2 extractorOutput2 = extractorOutput;
			int id = this.elementId;
			OutputAdapter eventAdapter = (OutputAdapter)extractorOutput2;
			ElementListener listener = eventAdapter.listener;
			// A call that enters in state 2 dispatches the stored ID and size again.
			switch (id) {
			case 131:
			case 136:
			case 155:
			case 159:
			case 176:
			case 179:
			case 186:
			case 215:
			case 231:
			case 238:
			case 241:
			case 251:
			case 16871:
			case 16980:
			case 17029:
			case 17143:
			case 18401:
			case 18408:
			case 20529:
			case 20530:
			case 21420:
			case 21432:
			case 21680:
			case 21682:
			case 21690:
			case 21930:
			case 21945:
			case 21946:
			case 21947:
			case 21948:
			case 21949:
			case 21998:
			case 22186:
			case 22203:
			case 25188:
			case 30114:
			case 30321:
			case 2352003:
			case 2807729:
				// Integers are unsigned, big-endian and at most 8 bytes; size 0 yields 0 because
				// readUnsigned then reads nothing.
				if (elementSize > 8) {
					throw ParserException.create("Invalid integer size: " + elementSize, null);
				}
				long longValue = readUnsigned(input, (int) elementSize);
				listener.integerElement(id, longValue);
				parseState = 0;
				return true;
			case 160:
			case 166:
			case 174:
			case 183:
			case 187:
			case 224:
			case 225:
			case 16868:
			case 18407:
			case 19899:
			case 20532:
			case 20533:
			case 21936:
			case 21968:
			case 25152:
			case 28032:
			case 30113:
			case 30320:
			case 290298740:
			case 357149030:
			case 374648427:
			case 408125543:
			case 440786851:
			case 475249515:
			case 524531317:
				long elementOffset = input.getLength();
				// The end is measured from just after the header: a header ending at offset 100
				// with size 50 closes once the offset reaches 150.
				long endOffset = elementSize + elementOffset;
				openElements.push(new MasterElement(id, endOffset, null));
				OutputAdapter startAdapter = (OutputAdapter) extractorOutput;
				startAdapter.listener.startElement(this.elementId, elementOffset, this.elementSize);
				parseState = 0;
				return true;
			case 161:
			case 163:
			case 165:
			case 16877:
			case 16981:
			case 18402:
			case 21419:
			case 25506:
			case 30322:
				// The payload is not read here. The listener gets the input and the size cast to
				// int, and consumes the bytes itself.
				listener.binaryElement(id, (int) elementSize, input);
				parseState = 0;
				return true;
			case 181:
			case 17545:
			case 21969:
			case 21970:
			case 21971:
			case 21972:
			case 21973:
			case 21974:
			case 21975:
			case 21976:
			case 21977:
			case 21978:
			case 30323:
			case 30324:
			case 30325:
				if (elementSize != 4 && elementSize != 8) {
					throw ParserException.create("Invalid float size: " + elementSize, null);
				}
				int size = (int) elementSize;
				long bits = readUnsigned(input, size);
				// A 4-byte value is read as float bits, so 0x3F800000 gives 1.0; an 8-byte value
				// is read as double bits.
				double floatValue = size == 4 ? Float.intBitsToFloat((int) bits) : Double.longBitsToDouble(bits);
				listener.floatElement(id, floatValue);
				parseState = 0;
				return true;
			case 134:
			case 17026:
			case 21358:
			case 2274716:
				// Sizes past Integer.MAX_VALUE cannot fit a Java array and are rejected. Size 0
				// gives the empty string without touching the input.
				if (elementSize > 2147483647L) {
					throw ParserException.create("String element size: " + elementSize, null);
				}
				int stringLength = (int) elementSize;
				String str;
				if (stringLength == 0) {
					str = "";
				} else {
					byte[] bytes = new byte[stringLength];
					DefaultExtractorInput stringInput = (DefaultExtractorInput) input;
					stringInput.readFullyOrEof(bytes, 0, stringLength, false);
					// drop trailing zero padding
					int trimmedLength = stringLength;
					while (trimmedLength > 0 && bytes[trimmedLength - 1] == 0) {
						trimmedLength--;
					}

					// The bytes 'a','b',0,0 trim to length 2 and decode, using the platform
					// default charset, to "ab".
					str = new String(bytes, 0, trimmedLength);
				}
				listener.stringElement(id, str);
				parseState = 0;
				return true;
			default:
				int skippedBytes = (int) elementSize;
				DefaultExtractorInput skipInput = (DefaultExtractorInput) input;
				// Only the switch is exited here, so the while loop goes on to the next element
				// within the same call instead of returning.
				skipInput.skipFullyOrEof(skippedBytes, false);
				parseState = 0;
				break;
			}
		}
	}

	/**
	 * Reads numBytes into scratch and folds them big-endian. The & 255 stops sign extension, so
	 * 0x01 0xFF gives 511 rather than a negative value.
	 */
	private final long readUnsigned(SeekableStreamInput input, int numBytes) {
		byte[] buffer = scratch;
		DefaultExtractorInput defaultExtractorInput = (DefaultExtractorInput) input;
		int length = numBytes;
		defaultExtractorInput.readFullyOrEof(buffer, 0, length, false);
		long value = 0;
		for (int index = 0; index < numBytes; index++) {
			value = (value << 8) | (scratch[index] & 255);
		}
		return value;
	}
}
