/*
 * Reads framed packets from a NetworkClient on its own thread until the connection drops. Each
 * frame is a type byte, a two-byte big-endian length and the payload, all passed through
 * decryptByte once encryption is on. Type -27 installs the key; other packets go to the listener,
 * and a listener exception is printed without ending the loop. On exit, a connection still flagged
 * as connected either tears down the session or restarts the listener's owner.
 */
package game.nothing;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.io.IOException;

public final class PacketReader implements Runnable
{
	private NetworkClient connection;
	PacketReader(final NetworkClient connection)
	{
		this.connection = connection;
	}
	@Override
	public final void run()
	{
		try
		{
			while (this.connection.isConnected())
			{
				byte type = this.connection.inputStream.readByte();
				if (this.connection.encrypted)
				{
					type = NetworkClient.decryptByte(this.connection, type);
				}
				int length;
				if (this.connection.encrypted)
				{
					final byte high = this.connection.inputStream.readByte();
					final byte low = this.connection.inputStream.readByte();
					length = ((NetworkClient.decryptByte(this.connection, high) & 0xFF) << 8 | (NetworkClient.decryptByte(this.connection, low) & 0xFF));
				}
				else
				{
					length = this.connection.inputStream.readUnsignedShort();
				}
				final byte[] payload = new byte[length];
				int read = 0;
				int offset = 0;
				// read may return fewer bytes than asked, so the loop repeats until the payload is
				// full or the stream ends, which leaves the rest zero.
				while (read != -1 && offset < length)
				{
					if ((read = this.connection.inputStream.read(payload, offset, length - offset)) > 0)
					{
						offset += read;
						// The first chunk of each frame adds 5 to the count. The status shows the
						// total in Kb with one digit, e.g. 2150 bytes gives "2.1Kb".
						this.connection.bytesReceived += read + (offset == read ? 5 : 0);
						final int total;
						this.connection.statusText = new StringBuffer(String.valueOf((total = NetworkClient.getInstance().bytesReceived + NetworkClient.getInstance().bytesSent) / 1024)).append(".").append(total % 1024 / 102).append("Kb").toString();
					}
				}
				if (this.connection.encrypted)
				{
					for (int i = 0; i < payload.length; ++i)
					{
						payload[i] = NetworkClient.decryptByte(this.connection, payload[i]);
					}
				}
				final Packet packet = new Packet(type, payload);
				try
				{
					if (packet.type == -27)
					{
						this.handleControlPacket(packet);
					}
					else
					{
						this.connection.listener.onPacket(packet);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		catch (Exception ex2)
		{
		}
		if (this.connection.connected)
		{
			if (this.connection.listener != null)
			{
				// A drop more than 500 ms after the last activity resets the game and reports a
				// failed connection; a quicker one restarts the owner instead.
				if (System.currentTimeMillis() - this.connection.lastActivityTime > 500L)
				{
					Game.resetState();
					GameMidlet.state = 8;
					if (Game.currentScreen != MainMenuScreen.instance)
					{
						Game.showMessage(Strings.connectionFailed, new ResetGameAction());
					}
					else
					{
						Game.showMessage(Strings.connectionFailed);
					}
					GameMidlet.player.active = false;
					MapEditorScreen.instance = null;
					InviteManager.pending = null;
					MusicPlayer.instance.stopPlayer();
					if (TextInputScreen.getInstance().leftItem.action != null)
					{
						TextInputScreen.getInstance().leftItem.action.execute();
					}
					FarmCache.resetPending();
				}
				else
				{
					this.connection.listener.owner.restart();
				}
			}
			if (NetworkClient.getSocket(this.connection) != null)
			{
				NetworkClient.resetConnection(this.connection);
			}
		}
	}
	// Reads the key sent by the server; each byte is chained to the previous one by XOR
	private void handleControlPacket(final Packet packet) throws IOException
	{
		// The length is a signed byte, so at most 127 key bytes.
		final byte keyLength = packet.input.readByte();
		this.connection.cipherKey = new byte[keyLength];
		for (int i = 0; i < keyLength; ++i)
		{
			this.connection.cipherKey[i] = packet.input.readByte();
		}
		// For example, received bytes 1, 2, 4 become 1, 3, 7.
		for (int j = 0; j < this.connection.cipherKey.length - 1; ++j)
		{
			this.connection.cipherKey[j + 1] ^= this.connection.cipherKey[j];
		}
		this.connection.encrypted = true;
	}
}
