/*
 * A fake client, bo, meets the game's player hana and sends message 89 inviting that player by id.
 * The test accepts the dialog and checks that the map editor then shows a house whose private
 * ownerId is bo's id.
 */
package game.nothing;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J13: a player in the same city invites to its house (89); the invitation is accepted and leads into that house. */
public class HouseInvitationTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void anAcceptedInvitationLeadsIntoTheHouse() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bo = PlayerMenu.meet(server.getPort(), "hana", "bo");
        // The invitation payload is a zero byte followed by the invited player's id, taken from
        // the game's own player.
        FakeClient.Payload invite = FakeClient.payload();
        invite.writeByte(0);
        invite.writeInt(GameMidlet.player.id);
        bo.send(89, invite);
        Emulator.waitFor("the invitation", () -> (Strings.invitedBy + "bo. " + Strings.doYouWant).equals(Emulator.dialogText()));
        Emulator.key(Emulator.FIRE); // Yes
        // Lobbies.field reads ownerId by reflection and also searches superclasses, so this check
        // holds wherever the field is declared.
        Emulator.waitFor("bo's house", () -> Game.currentScreen == MapEditorScreen.instance
                && Integer.valueOf(bo.id).equals(Lobbies.field(MapEditorScreen.instance, "ownerId")));
        bo.close();
    }
}
