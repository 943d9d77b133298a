/*
 * Wraps an output stream and serializes one message into it through writeTo, which closes the
 * stream after that first call whether or not writing fails.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class ProtoStreamWriter
{
  private final OutputStream outputStream;

  private ProtoStreamWriter(OutputStream stream)
  {
    this.outputStream = stream;
  }

  public static ProtoStreamWriter forStream(OutputStream stream)
  {
    return new ProtoStreamWriter(stream);
  }

  public final void writeTo(com.google.android.gms.internal.ads.j9 message) throws IOException
  {
    try	{
      message.f(outputStream);
    } finally {
      outputStream.close();
    }
  }
}
