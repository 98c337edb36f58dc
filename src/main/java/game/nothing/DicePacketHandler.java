/*
 * Decodes dice-game packets and applies them to the shared DiceScreen.instance. Each packet starts
 * with two bytes that must name the current table in RoomScreen, or it is dropped. The packet type
 * then decides how many more bytes or ints are read and which DiceScreen method receives them.
 * Read errors are caught and printed, so a truncated packet keeps whatever it had already applied.
 */
package game.nothing;

import b.Static;

public final class DicePacketHandler implements ResultListener {
	public void onResult(Packet packet) {
		int i;
		byte scoreA;
		try {
			scoreA = packet.input.readByte();
			byte scoreB = packet.input.readByte();
			// Packets for another table are ignored before any of their payload is read.
			if (!RoomScreen.isCurrentTable(scoreA, scoreB)) {
				return;
			}
			switch (packet.type) {
			case 60:
				byte from = packet.input.readByte();
				byte target = packet.input.readByte();
				int sender = packet.input.readInt();
				DiceScreen.instance.launchProjectile(from, target, sender);
				break;
			case 65:
				byte stage = packet.input.readByte();
				byte fromSlot = packet.input.readByte();
				byte toSlot = packet.input.readByte();
				byte value = packet.input.readByte();
				// A move is applied only when source and target slots differ and the value is
				// positive, and the grid is written before startMove runs.
				if (fromSlot != toSlot && value > 0) {
					DiceScreen.instance.grid[stage][toSlot] = value;
					DiceScreen.instance.startMove(stage, fromSlot, toSlot);
				}
				break;
			case 20:
				byte t = packet.input.readByte();
				DiceScreen.instance.timeLimit = t;
				DiceScreen.instance.startRound(t);
				break;
			case 62:
				byte t2 = packet.input.readByte();
				DiceScreen.instance.timeLimit = t2;
				// Reads six bytes for each player, so the payload length depends on
				// RoomScreen.players.size() matching the sender's player count.
				for (int j = 0; j < RoomScreen.players.size(); j++) {
					for (int k = 0; k < 6; k++) {
						DiceScreen.instance.grid[j][k] = packet.input
								.readByte();
					}
				}
				DiceScreen.instance.resetRound();
				break;
			case 49:
				break;
			case 21:
				byte line = packet.input.readByte();
				// A line of -1 carries no grid bytes; it runs the round-end check and clears busy.
				// Any other line index is followed by six bytes for that grid row.
				if (line == -1) {
					DiceScreen.instance.checkRoundEnd();
					DiceScreen.instance.busy = false;
					break;
				}
				if (line != -1) {
					i = 0;
					while (i < 6) {
						DiceScreen.instance.grid[line][i] = packet.input.readByte();
						i++;
					}
					DiceScreen.instance.markSolved(line);
				}
				break;
			case 100:
				byte user = packet.input.readByte();
				DiceScreen.instance.selectSlot(user);
				break;
			case 37:
				byte[] challenges = new byte[3];
				i = 0;
				while (i < 3) {
					challenges[i] = packet.input.readByte();
					i++;
				}
				DiceScreen.instance.setOrder(challenges);
				RoomScreen.setEmptyMenu();
				break;
			case 51:
				// One int per player in room order, so three players means twelve bytes after the
				// table bytes.
				int[] players = new int[RoomScreen.players.size()];
				i = 0;
				while (i < players.length) {
					players[i] = packet.input.readInt();
					i++;
				}
				DiceScreen.instance.onResults(players);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static {
		Static.regClass(75);
		cinitclone();
	}

	public static void cinitclone() {
	}

	public static void clears() {
		instance = null;
	}

	public static DicePacketHandler instance = null;
}
