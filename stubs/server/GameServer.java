// Stand-in for the game's server (not the real one): speaks the client's protocol on a loopback port for local runs and tests.
package server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class GameServer {
    final List<Client> clients = new ArrayList<Client>();
    final Random random = new Random();
    final Lobby lobby = new Lobby(this);
    private int nextId = 1;
    /** Clients whose hello (-11) carries a lower version get the fatal notice (86). */
    public int minVersion = 1;
    private ServerSocket serverSocket;

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer();
        server.start(Integer.parseInt(args[0]));
        System.out.println("Stand-in game server on 127.0.0.1:" + server.getPort());
        server.serve();
    }

    /** Binds the loopback port (0 = any free port). */
    public void start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Accepts clients until the server socket is closed. */
    public void serve() {
        try {
            while (true) {
                Socket socket = serverSocket.accept();
                Client client = new Client(this, socket);
                synchronized (this) {
                    clients.add(client);
                }
                client.start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    /** Runs serve() on a daemon thread. */
    public void serveInBackground() {
        Thread t = new Thread(this::serve, "GameServer");
        t.setDaemon(true);
        t.start();
    }

    /** Closes the listening socket and every client connection. */
    public void stop() throws IOException {
        serverSocket.close();
        List<Client> all;
        synchronized (this) {
            all = new ArrayList<Client>(clients);
        }
        for (Client c : all) {
            c.close();
        }
    }

    synchronized int newId() {
        return nextId++;
    }

    /** The logged-in clients in a place, except one. */
    synchronized List<Client> inPlace(String place, Client except) {
        List<Client> here = new ArrayList<Client>();
        for (Client c : clients) {
            if (c != except && c.loggedIn && place.equals(c.place)) {
                here.add(c);
            }
        }
        return here;
    }

        synchronized void remove(Client client) {
        clients.remove(client);
    }

    /** Sends to every logged-in client in the same place, except one (may be null). */
    void broadcast(String place, Out o, Client except) {
        List<Client> all;
        synchronized (this) {
            all = new ArrayList<Client>(clients);
        }
        for (Client c : all) {
            if (c != except && c.loggedIn && place.equals(c.place)) {
                c.send(o);
            }
        }
    }

    /** An outgoing message: write the payload into out, then Client.send(o). */
    static final class Out {
        final byte op;
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(buffer);

        Out(int op) {
            this.op = (byte) op;
        }
    }

    /** One connected client: its socket, cipher state and session. */
    static final class Client extends Thread {
        final GameServer server;
        private final Socket socket;
        private final InputStream in;
        private final OutputStream out;
        private byte[] key;
        private int inIndex;
        private int outIndex;
        boolean loggedIn;
        int id;
        String name;
        int coin;
        int gold;
        /** Where the client is, for relaying (e.g. "city:3", "room:1:2"). */
        String place = "";

        Client(GameServer server, Socket socket) throws IOException {
            this.server = server;
            this.socket = socket;
            this.in = socket.getInputStream();
            this.out = socket.getOutputStream();
        }

        public void run() {
            try {
                sendKey();
                DataInputStream din = new DataInputStream(in);
                while (true) {
                    byte op = decrypt(din.readByte());
                    int length = (decrypt(din.readByte()) & 0xFF) << 8 | (decrypt(din.readByte()) & 0xFF);
                    byte[] payload = new byte[length];
                    din.readFully(payload);
                    for (int i = 0; i < length; i++) {
                        payload[i] = decrypt(payload[i]);
                    }
                    try {
                        handle(op, new DataInputStream(new ByteArrayInputStream(payload)));
                    } catch (IOException e) {
                        System.out.println("bad message " + op + ": " + e);
                    }
                }
            } catch (IOException e) {
                // connection ended
            }
            close();
            left();
        }

        /** The donation form: coin and gold from this player to the named one, if online. */
        void donate(String[] fields) throws IOException {
            Client to = null;
            synchronized (server) {
                for (Client other : server.clients) {
                    if (other.loggedIn && fields.length == 3 && other.name.equals(fields[0].trim())) {
                        to = other;
                    }
                }
            }
            int coinGiven, goldGiven;
            try {
                coinGiven = fields[1].trim().length() == 0 ? 0 : Integer.parseInt(fields[1].trim());
                goldGiven = fields[2].trim().length() == 0 ? 0 : Integer.parseInt(fields[2].trim());
            } catch (RuntimeException e) {
                coinGiven = goldGiven = -1;
            }
            if (to == null) {
                Items.result(this, false, "Player is not online.");
            } else if (coinGiven < 0 || goldGiven < 0 || coinGiven + goldGiven == 0) {
                Items.result(this, false, "Wrong amount.");
            } else if (coin < coinGiven || gold < goldGiven) {
                Items.result(this, false, "Not enough money.");
            } else {
                coin -= coinGiven;
                gold -= goldGiven;
                to.coin += coinGiven;
                to.gold += goldGiven;
                Items.sendBalances(this);
                Items.sendBalances(to);
                Items.result(this, false, "Thank you for your donation.");
            }
        }

        /** One case per client message id (see NOTES / the client's senders). */
        void handle(byte op, DataInputStream in) throws IOException {
            if (server.lobby.handle(this, op, in)) { // lobby and table games (Lobby)
                return;
            }
            if (Farms.handle(this, op, in)) { // farms (Farms)
                return;
            }
            switch (op) {
                case -11: // hello: int version
                    if (in.readInt() < server.minVersion) { // too old: a fatal notice (OK ends the MIDlet)
                        Out notice = new Out(86);
                        notice.out.writeUTF("This version is no longer supported. Please update the game.");
                        send(notice);
                    }
                    break;
                case 10: { // command: byte kind, UTF text if any
                    byte kind = in.readByte();
                    if (kind == 3) { // "Informations": the help page
                        sendHelpPage();
                    } else if (kind == 15) { // the house's donation form: UTF account, coin, gold joined by '\n'
                        donate(in.readUTF().split("\n", -1));
                    } else if (kind == 2) { // invite a friend by phone number: UTF number (no SMS is sent here)
                        Items.result(this, false, "Invitation sent to " + in.readUTF() + ".");
                    } else if (kind == 6) { // "Other games": the game list (server menu 40, answered by -77)
                        Out menu = new Out(40);
                        menu.out.writeInt(GAME_MENU);
                        menu.out.writeByte(0);
                        menu.out.writeUTF("Games");
                        menu.out.writeByte(GAME_NAMES.length);
                        for (String game : GAME_NAMES) {
                            menu.out.writeUTF(game);
                        }
                        send(menu);
                    }
                    break;
                }
                case 29: { // sound request: byte id -> the MIDI data
                    Out o = new Out(29);
                    o.out.writeByte(in.readByte());
                    o.out.writeInt(MIDI.length);
                    o.out.write(MIDI);
                    send(o);
                    break;
                }
                case 82: { // mini-game: leave
                    miniGame = null;
                    server.broadcast(place, miniGameResult(-1, ""), null);
                    break;
                }
                case 84: { // mini-game answer: bool, byte n, n arrow codes
                    in.readBoolean();
                    byte[] answer = new byte[in.readByte()];
                    in.readFully(answer);
                    if (miniGame == null) {
                        break;
                    }
                    miniGameWon = java.util.Arrays.equals(answer, miniGame);
                    server.broadcast(place, miniGameResult(miniGameWon ? 1 : 0, miniGameWon ? "Well done!" : "Wrong keys."), null);
                    break;
                }
                case 85: { // mini-game: toss the cracker after a win, else play another round
                    if (miniGame == null) {
                        break;
                    }
                    if (!miniGameWon) {
                        startMiniGame();
                        break;
                    }
                    miniGame = null;
                    server.broadcast(place, miniGameResult(-1, ""), this);
                    Out bang = new Out(28); // everyone here hears it: sound 1
                    bang.out.writeUTF("Sound");
                    bang.out.writeByte(1);
                    server.broadcast(place, bang, null);
                    break;
                }
                case -77: { // server menu answer: int menu id, byte index, byte choice
                    int menu = in.readInt();
                    in.readByte();
                    int choice = in.readByte();
                    if (menu == GAME_MENU && choice >= 0 && choice < GAME_CODES.length) {
                        leaveCity();
                        server.lobby.open(this, GAME_CODES[choice]);
                    } else if (menu == Items.SHOP_MENU) {
                        Items.shopMenu(this, choice);
                    }
                    break;
                }
                case 2: { // screen: short n; 8 the city board, 9 or 11 a city (the client then asks for the map, 50)
                    int screen = in.readShort();
                    if (screen == 11) { // the board's "Houses": the player's own house (Houses: -67 mode 0, -73, 51, -65)
                        Houses.visit(this, id);
                        break;
                    }
                    if (screen == 0 && Houses.ownerOf(this) == id) { // the coffer's upgrade (Houses)
                        Houses.upgradeCoffer(this);
                        break;
                    }
                    if (screen == 8) { // the board: the city map is left, and its areas are offered again (50)
                        String city = place;
                        leaveCity();
                        place = "board:" + city;
                    }
                    if (screen == 8 || screen == 9) {
                        sendMode(screen);
                    }
                    break;
                }
                case 1: { // login: UTF account, UTF password
                    String account = in.readUTF();
                    in.readUTF();
                    id = server.newId();
                    name = account;
                    coin = 10000;
                    gold = 100;
                    loggedIn = true;
                    Out o = new Out(1);
                    o.out.writeByte(0);
                    o.out.writeInt(id);
                    o.out.writeUTF(name);
                    o.out.writeInt(coin);
                    o.out.writeInt(gold);
                    send(o);
                    Items.sendCatalogue(this); // the item catalogue (Items)
                    break;
                }
                case 50: { // change map/area: byte code, byte area, short x, short y
                    int type = in.readByte();
                    if (type < 0) {
                        type = 0;
                    }
                    int area = in.readByte();
                    if (area < 0 && place.replace("board:", "").startsWith("city:" + type + ":")) { // the own city again: its areas to choose from (71)
                        sendAreas(type);
                        break;
                    }
                    if (area < 0 || area >= AREAS) {
                        area = 0;
                    }
                    leaveCity();
                    place = "city:" + type + ":" + area;
                    x = 200;
                    y = 300;
                    facing = 0;
                    List<Client> here = server.inPlace(place, this);
                    Out enter = new Out(50);
                    enter.out.writeByte(type);
                    enter.out.writeByte(area);
                    enter.out.writeShort(x);
                    enter.out.writeShort(y);
                    enter.out.writeShort(here.size() + 2);
                    for (Client c : here) {
                        c.writeUnit(enter.out);
                    }
                    Items.writeSeller(enter.out); // the shop's seller (talking to it opens the shop menu)
                    Items.writeGuide(enter.out); // the guide (talking to it lists its services)
                    send(enter);
                    Out map = new Out(53); // blank cells, 34 x 20
                    map.out.writeByte(type);
                    map.out.writeByte(type);
                    map.out.writeByte(34);
                    map.out.writeShort(34 * 20);
                    byte[] cells = new byte[34 * 20];
                    cells[9 * 34 + 8] = 79; // a seat three rows above the arrival point: sitting there starts the mini-game (57)
                    map.out.write(cells);
                    map.out.writeByte(1); // one decoration: the signpost (sprite 846), which shows the area's number
                    map.out.writeShort(846);
                    map.out.writeShort(250);
                    map.out.writeShort(280);
                    send(map);
                    Items.sendStates(this, here); // the badges (66) and energies (67) of those here
                    Out arrived = new Out(58);
                    writeUnit(arrived.out);
                    server.broadcast(place, arrived, this);
                    break;
                }
                case 54: { // walk: short x, short y, byte facing
                    x = in.readShort();
                    y = in.readShort();
                    facing = in.readByte();
                    Out o = new Out(54);
                    o.out.writeInt(id);
                    o.out.writeShort(x);
                    o.out.writeShort(y);
                    o.out.writeByte(facing);
                    server.broadcast(place, o, this);
                    break;
                }
                case 55: // public chat: UTF
                case 77: {
                    Out o = new Out(55);
                    o.out.writeInt(id);
                    o.out.writeUTF(in.readUTF());
                    server.broadcast(place, o, null);
                    break;
                }
                case 89: { // a house invitation (ServerWriter.sendNotice): byte action, int player -> to that player on this map: 89 byte action, int this player
                    int action = in.readByte();
                    int target = in.readInt();
                    for (Client other : server.inPlace(place, this)) {
                        if (other.id == target) {
                            Out o = new Out(89);
                            o.out.writeByte(action);
                            o.out.writeInt(id);
                            other.send(o);
                        }
                    }
                    break;
                }
                case 57: { // pose or held item (+100): byte
                    Out o = new Out(57);
                    o.out.writeInt(id);
                    int pose = in.readByte();
                    o.out.writeByte(pose);
                    server.broadcast(place, o, this);
                    if (pose == 2) { // sat down: the firecracker mini-game starts
                        startMiniGame();
                    }
                    break;
                }
                default:
                    if (Items.handle(this, op, in)) { // friends, chat, profile, bag, account (Items)
                        break;
                    }
                    if (Houses.handle(this, op, in)) {
                        break;
                    }
                    System.out.println("client " + id + ": unhandled message " + op);
                    break;
            }
        }

        /** 5 {byte mode, byte n, n worn item ids}: where the client is, and what its player wears. */
        void sendMode(int mode) throws IOException {
            List<Short> on = Items.worn(id);
            Out o = new Out(5);
            o.out.writeByte(mode);
            o.out.writeByte(on.size());
            for (short item : on) {
                o.out.writeShort(item);
            }
            send(o);
        }

        /** The game list of "Other games" and the game code (61) of each entry. */
        static final int GAME_MENU = 61;
        static final String[] GAME_NAMES = {"Tien Len", "Phom", "Gomoku", "Chinese chess", "Diamond", "Dice"};
        static final int[] GAME_CODES = {3, 7, 1, 5, 21, 22};

        /** The sequence of the running mini-game round (arrow codes 1..4), or null. */
        byte[] miniGame;
        boolean miniGameWon;

        /** A new round for this client, shown to everyone on its map: 82 {int id, short ms per key, byte n, codes}. */
        void startMiniGame() {
            miniGame = new byte[4 + server.random.nextInt(3)];
            for (int i = 0; i < miniGame.length; i++) {
                miniGame[i] = (byte) (1 + server.random.nextInt(4));
            }
            miniGameWon = false;
            Out o = new Out(82);
            try {
                o.out.writeInt(id);
                o.out.writeShort(3000);
                o.out.writeByte(miniGame.length);
                o.out.write(miniGame);
            } catch (IOException e) {
                // in memory
            }
            server.broadcast(place, o, null);
        }

        /** 83 {int id, byte 1 right / 0 wrong / -1 gone, UTF text}. */
        Out miniGameResult(int result, String text) throws IOException {
            Out o = new Out(83);
            o.out.writeInt(id);
            o.out.writeByte(result);
            o.out.writeUTF(text);
            return o;
        }

        /** 80 {byte back page (-1 none), UTF title, UTF text, byte n, n x (UTF key, u16 n, PNG)}: the markup marks image 1 centred. */
        void sendHelpPage() throws IOException {
            StringBuffer text = new StringBuffer("\u00b51,17,0\u00b5");
            text.append("Walk with the arrow keys or by tapping the map. Any other key starts a chat line.\n");
            text.append("Sit down on a seat to play the firecracker game: type the arrows shown above your head before time runs out, then toss the cracker.\n");
            for (int i = 1; i <= 12; i++) {
                text.append("Tip ").append(i).append(": the menu key opens your bag, the shop, friends and the settings.\n");
            }
            byte[] png = placeholderPng();
            Out o = new Out(80);
            o.out.writeByte(-1);
            o.out.writeUTF("Help");
            o.out.writeUTF(text.toString());
            o.out.writeByte(1);
            o.out.writeUTF("1");
            o.out.writeShort(png.length);
            o.out.write(png);
            send(o);
        }

        static byte[] placeholderPng() throws IOException {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(24, 24, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(new java.awt.Color(0x3080C0));
            g.fillRect(0, 0, 24, 24);
            g.dispose();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", bytes);
            return bytes.toByteArray();
        }

        /** Sound 1: a short MIDI file (format 0, three notes). */
        static final byte[] MIDI = {
            'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
            'M', 'T', 'r', 'k', 0, 0, 0, 31,
            0, (byte) 0xC0, 0,
            0, (byte) 0x90, 60, 100, 96, (byte) 0x80, 60, 64,
            0, (byte) 0x90, 64, 100, 96, (byte) 0x80, 64, 64,
            0, (byte) 0x90, 67, 100, 96, (byte) 0x80, 67, 64,
            0, (byte) 0xFF, 0x2F, 0
        };

        /** Called once when the connection ends. */
        void left() {
            server.lobby.gone(this);
            try {
                leaveCity();
            } catch (IOException e) {
                // nobody left to tell
            }
        }

        int x;
        int y;
        int facing;

        /** Areas per city and players per area. */
        static final int AREAS = 5, AREA_SIZE = 30;

        /** 71 {byte n, n short free places}: the areas of a city (0 = full). */
        void sendAreas(int type) throws IOException {
            Out o = new Out(71);
            o.out.writeByte(AREAS);
            for (int area = 0; area < AREAS; area++) {
                o.out.writeShort(AREA_SIZE - server.inPlace("city:" + type + ":" + area, null).size());
            }
            send(o);
        }

        /** Tells the others on this city map that this client has gone. */
        void leaveCity() throws IOException {
            if (place.startsWith("city:")) {
                Out gone = new Out(56);
                gone.out.writeInt(id);
                server.broadcast(place, gone, this);
            }
            place = "";
        }

        /** A unit as the client's city parser reads it (CityPackets.readUnit). */
        void writeUnit(DataOutputStream o) throws IOException {
            o.writeInt(id);
            o.writeUTF(name);
            o.writeShort(x);
            o.writeShort(y);
            o.writeByte(facing);
            List<Short> on = Items.worn(id);
            o.writeByte(on.size());
            for (short item : on) {
                o.writeShort(item);
            }
        }

        /** The -27 key message, in clear; everything after it is XORed with the chained key. */
        private void sendKey() throws IOException {
            int n = 8;
            byte[] r = new byte[n];
            server.random.nextBytes(r);
            key = new byte[n];
            key[0] = r[0];
            for (int i = 1; i < n; i++) {
                key[i] = (byte) (r[i] ^ key[i - 1]);
            }
            byte[] frame = new byte[4 + n];
            frame[0] = -27;
            frame[1] = 0;
            frame[2] = (byte) (n + 1);
            frame[3] = (byte) n;
            System.arraycopy(r, 0, frame, 4, n);
            synchronized (this) {
                out.write(frame);
                out.flush();
            }
        }

        private byte decrypt(byte b) {
            byte v = (byte) (b ^ key[inIndex]);
            inIndex = (inIndex + 1) % key.length;
            return v;
        }

        private byte encrypt(byte b) {
            byte v = (byte) (b ^ key[outIndex]);
            outIndex = (outIndex + 1) % key.length;
            return v;
        }

        /** Frames, encrypts and writes one message; errors close the connection. */
        synchronized void send(Out o) {
            byte[] payload = o.buffer.toByteArray();
            byte[] frame = new byte[3 + payload.length];
            frame[0] = encrypt(o.op);
            frame[1] = encrypt((byte) (payload.length >> 8));
            frame[2] = encrypt((byte) payload.length);
            for (int i = 0; i < payload.length; i++) {
                frame[3 + i] = encrypt(payload[i]);
            }
            try {
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            server.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
