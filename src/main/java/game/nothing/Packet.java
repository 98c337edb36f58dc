/*
 * Wraps one message type with either an output stream for building a payload (type-only
 * constructor) or an input stream over received bytes (type and bytes). The no-argument
 * constructor leaves both streams null.
 */
package game.nothing;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Packet
{
  public byte type;
  ByteArrayOutputStream outBuffer = null;
  DataOutputStream out = null;
  private ByteArrayInputStream inBuffer = null;
  DataInputStream input = null;

  public Packet()
  {
  }

  public Packet(byte type)
  {
    this.type = type;
    outBuffer = new ByteArrayOutputStream();
    out = new DataOutputStream(outBuffer);
  }

  public Packet(byte type, byte[] arg)
  {
    this.type = type;
    inBuffer = new ByteArrayInputStream(arg);
    input = new DataInputStream(inBuffer);
  }

  public final void close()
  {
    // Closes whichever stream exists; an IOException thrown while closing is ignored.
    try
    {
      if (input != null)
      {
        input.close();
      }
      if (out == null)
      {
        return;
      }
      out.close();
      return;
    }
    catch (IOException e)
    {
      return;
    }
  }
}
