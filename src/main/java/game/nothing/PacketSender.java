/*
 * Lazily created singleton holding the NetworkClient; clears drops it so the next getInstance
 * builds a new one. sendSelection builds a packet of type 0x15 holding two bytes, then one tick
 * byte per slot in order, queues it on the connection and closes it.
 */
package game.nothing;

import b.Static;

import java.util.Vector;

public final class PacketSender
{

    private static PacketSender instance;
    public NetworkClient connection = NetworkClient.getInstance();

    public static PacketSender getInstance()
    {
        if(instance == null) return instance = new PacketSender();
        else return instance;
    }

    public static void clears() {
        instance = null;
    }

    public final void sendSelection(Vector slots, byte first, byte second)
    {
        Packet packet = new Packet((byte)0x15);
        try
        {
            packet.out.writeByte(first);
            packet.out.writeByte(second);
            if(slots.size() > 0) {
                for(int i = 0; i < slots.size(); i++) {
                    Slot slot = (Slot)slots.elementAt(i);
                    packet.out.writeByte(slot.ticks);
                    // Each slot's count is reset as it is written, so the next selection carries
                    // only ticks gathered since.
                    slot.ticks = 0;
                }

            }
        } catch(Exception exception) { }
        connection.queuePacket(packet);
        packet.close();
    }

    static 
    {
        Static.regClass(49);
        cinitclone();
    }

    public static void cinitclone() {
    }
}
