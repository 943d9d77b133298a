/*
 * Extends ByteReader with reads, skips and peeks over byte arrays at an offset and length, plus
 * getters for read position, peek position and total length. The OrEof variants take a boolean and
 * return a boolean. The plain readFully, peekFully and skipFully return nothing.
 */
package unnamed;

public abstract interface SeekableStreamInput
  extends ByteReader
{
  @Override
  public abstract int read(byte[] b, int off, int len);
  
  public abstract void readFully(byte[] b, int off, int len);
  
  public abstract boolean readFullyOrEof(byte[] b, int off, int len, boolean allowEndOfInput);
  
  public abstract void peekFully(byte[] extendedDataSizeBuffer, int extendedDataSizeBytesOffset, int length);
  
  public abstract boolean peekFullyOrEof(byte[] extendedDataSizeBuffer, int offset, int i, boolean b);
  
  public abstract void skipFully(int length);
  
  public abstract int skip(int i);
  
  public abstract void resetPeekPosition();
  
  public abstract long getPeekPosition();
  
  public abstract void advancePeekPosition(int amount);
  
  public abstract long getPosition();
  
  public abstract long getLength();
  
  public abstract int peek(byte[] target, int offset, int length);
}
