package game.nothing;

public final class MessagesAction implements Action {
    MessagesAction() {
    }

    public final void execute() {
        // The city menu's Messages: the chat log, private chats and friend requests.
        CityScreen.openMenu();
    }
}
