/*
 * Sets the text fields inherited from Strings to English wording, together with resource file
 * names, quality folder names and option lists. Some of these fields are read through the Strings
 * class itself, for example Strings.currencySymbol and Strings.pleaseWait in the room packet
 * handler. Building a DefaultStrings therefore changes text that the whole program shares, not
 * text held by one object. Arrays keep their entries by position, so inserting or reordering an
 * entry moves every later index.
 */
package game.nothing;

public final class DefaultStrings extends Strings {

    /**
     * All the work happens in this constructor. Each assignment replaces the field's previous
     * value, so the text read afterwards is what is written here unless something assigns the
     * field again.
     */
    public DefaultStrings() {
        pleaseWait = "Please wait";
        menu = "Menu";
        close = "Close";
        backLabel = "Back";
        ok = "OK";
        update = "Update";
        refresh = "Refresh";
        autoFindBoard = "Auto find board";
        // Five names in a fixed order, with index 4 as the last valid one. One entry is written
        // with Unicode escapes so the source file stays ASCII.
        gameNames = (new String[]{
                "Diamond", "B\u1ea7u cua", "Gomoku", "CN chess", "Ongame"
        });
        // Only four entries, ordered differently from gameNames. The two lists agree only at index
        // 2 ("Gomoku") and index 3 ("CN chess"), so the same index cannot be used for both.
        boardGameNames = (new String[]{
                "Tien Len", "Phom", "Gomoku", "CN chess"
        });
        ready = "Ready";
        notReady = "Not ready";
        start = "Start";
        yes = "Yes";
        no = "No";
        message = "Message";
        // The leading space is part of the value. Trimming it changes any text built by joining
        // onto it.
        changeBet = " Change bet";
        setPlayerCount = "Set number of players";
        setPassword = "Set password";
        exitBoard = "Exit board";
        kick = "Kick";
        continueLabel = "Continue";
        exit = "Exit";
        addFriend = "Add friend";
        requestText = "Friend request sent to";
        doneText = "successfully.";
        confirm = "OK";
        fire = "Fire";
        passLabel = "Skip";
        coin = "Coin";
        gold = "Gold";
        draw = "Draw";
        // Entry i reads i + 2 players; for example, index 1 is "3 players".
        playerCountOptions = (new String[]{
                "2 players", "3 players", "4 players"
        });
        setCardOk = "Set card ok";
        bet = "Bet";
        youAreKicked = "You are kicked.";
        setPasswordSuccess = "Set password success.";
        enemyExitWin = "Enemy exit. You win";
        forceFinish = "Force Finish";
        sendMessage = "Send Message";
        sendLabel = "Send";
        connecting = "Connecting";
        loggingIn = "Logging in";
        select = "Select";
        confirmExit = "Do you want to exit?";
        confirmSkip = "Do you want to skip?";
        mustFireThreeSpades = "You must fire three spades first.";
        notSameOrSmaller = "Not same or smaller on table.";
        // The room packet handler appends this right after a formatted table value, so the symbol
        // follows the number with no space.
        currencySymbol = "$";
        firstTurn = "First turn.";
        // turnSuffix starts with an apostrophe and hasLeft with a space. Each reads correctly when
        // appended directly after a name or a number.
        turnSuffix = "'s turn";
        secondsSuffix = "s";
        hasLeft = " left";
        // These prefixes end with a space, so a number or name can follow them directly.
        rankPrefix = "Rank ";
        roomPrefix = "Room ";
        goadPrefix = "Goad ";
        youFireFirst = "You fire the first.";
        enemyFiresFirst = "Enemy fire the first.";
        // Four labels kept by position. Changing their order changes which label each index
        // returns.
        levelLabels = (new String[]{
                "Main level: ", "Farm level: ", "Level", "Fish level: "
        });
        overlineTitle = "Six point no win";
        blockedTitle = "Block 2 way no win";
        passwordPrompt = "Password:";
        connectFailed = "Connecting fail. Check connection, choose another city or upadate city list";
        cannotMove = "Can not move";
        checkmate = "Checkmate";
        checkWarning = "Check";
        buy = "Buy";
        useLabel = "Use";
        friend = "Friend";
        options = "Options";
        eat = "Eat";
        take = "Get";
        downPhom = "Down Phom";
        onlyOneCard = "You only fire one card.";
        noCardSelected = "You not select card.";
        breaksPhom = "If fire this card, you will break Phom";
        waitYourTurn = "Wait you turn.";
        errInvalid = "Wrong Phom.";
        tooManyCards = "You select too many cards.";
        notPhom = "Not Phom.";
        viewInformation = "View information";
        goToBoard = "Go to board..";
        moneyLabel = "Money: ";
        passwordLabel = "Password:";
        join = "join";
        // These resource names all begin with a slash and share the .av ending. qualityFolders
        // below uses the same leading-slash form.
        fontFile = "/font.av";
        backgroundFile = "/bg.av";
        farmFile = "/farm.av";
        imageArchiveName = "/effect.av";
        boardArchive = "/ongame.av";
        mainFile = "/main.av";
        luckyDialFile = "/dialLucky.av";
        numberLabel = "Number: ";
        priceLabel = "Price: ";
        typeLabel = "Type: ";
        // Index 0 is "Coin" and index 1 is "Gold", the same wording as the coin and gold fields.
        // Rows 1 and 2 of donationFields follow the same order.
        typeNames = new String[]{
                "Coin", "Gold"
        };
        nameLabel = "Name: ";
        pantPrefix = "Pant ";
        clothPrefix = "Cloth ";
        hairPrefix = "Hair ";
        confirmBuy = "Do you want to buy?";
        cannotAffordText = "Not enough money to buy ";
        // Four pose names; index 3 is the last.
        poses = new String[]{
                "Jump", "Lie", "Sit", "Kneel"
        };
        chooseMoneyKind = "Choose kind of money you want to buy?";
        httpPrefix = "http://";
        usernameSuffix = "@username";
        mainAccountLabel = "Main Account: ";
        farmAccountLabel = "Farm Account: ";
        incomeLabel = "Income: ";
        loadingFarmData = "Get farm data...";
        loadingData = "Get data..";
        inventoryTitle = "Warehouse";
        // Three tiers, listed from the first level upward.
        roomTiers = new String[]{
                "Primary rooms", "Intermediate rooms", "High defense rooms."
        };
        won = "Won";
        unitSuffix = " wins";
        disconnect = "Disconnect";
        win = "Win";
        lose = "Lose";
        drawResult = "Draw";
        giveUp = "Give up";
        bittenByDog = "You are bitten by dog";
        enemyNotReady = "Enemy not ready";
        exitLabel = "Exit";
        // Five rows of three strings. In each row the third string is the setting's title and the
        // first two are its two choices; for example, row 3 offers "GPRS" or "Wifi" under
        // "Connect". Row 4's first choice is written with Unicode escapes.
        settingOptions = (new String[][]{
                {
                        "Show", "Hide", "Name"
                }, {
                "Show", "Hide", "Directions"
        }, {
                "", "", "Sound"
        }, {
                "GPRS", "Wifi", "Connect"
        }, {
                "Ti\u1ebfng vi\u1ec7t", "English", "Language"
        }
        });
        done = "Done";
        areaFull = "Area is full.";
        areaPrefix = "Area ";
        cardMissing = "Your card is missing.";
        upTwoCards = "Up tow cards.";
        chat = "Chat";
        clear = "Clear";
        // Eight area names; index 7 is "Farm".
        areaNames = new String[]{
                "Houses", "Ecological", "Airport", "Center Zone", "Green Park", "VIP Zone", "Suburb", "Farm"
        };
        joining = "Joining ";
        storeEmpty = "Store empty.";
        watering = "Watering";
        landing = "Landing";
        emptyPrefix = "Empty ";
        sell = "Sell";
        dontBeGreedy = "Don't be greedy.";
        confirmBreakPlants = "Plants here, do you want to break ?";
        diarrhea = "Diarrhea";
        flu = "Flu";
        hungry = "Hungry";
        tired = "Tired";
        milk = "Milk";
        chickenEgg = "Chicken egg";
        cannotEnterFarm = "Can not enter farm.";
        confirmBuyProducts = "Do you want to buy products ?";
        hours = "Hours";
        seeds = "Seeds";
        item = "Item";
        cannotEnterOtherFarm = "Can not enter other's farm.";
        seedStore = "Seed store";
        arrested = "You have arrested while hound.";
        foodEmpty = "Food empty.";
        // Three prompts in the order cow, pig, dog.
        feedPrompts = new String[]{
                "Do you want to feed cow ?", "Do you want to feed pig ?", "Do you want to feed dog ?"
        };
        productSellMoney = "Product sell money: ";
        myself = "Myself";
        effectLabel = "Effect";
        next = "Next";
        login = "Login";
        remember = "Remember";
        register = "Register";
        forgotPassword = "Forgot password";
        accountName = "Account name";
        faqs = "FAQs";
        gameUpdate = "Game update";
        support = "Support";
        clearCache = " Clear cache";
        already = "Already";
        useRegisteredPhone = "You have to use your registered phone number to get the password.";
        confirmRegisteredPhone = "Are you using the registered phone number?";
        remove = "Remove";
        disagree = "Disagree";
        viewRules = "View Rules";
        mustAcceptTerms = "You must accept terms and agreements before going on.";
        accountLabel = "Account:";
        password = "Password";
        selectCity = "Select City";
        rememberPassword = "Remember password";
        messages = "Messages";
        sendGift = "Send gift";
        beat = "Beat";
        kiss = "Kiss";
        viewInfo = "View info";
        privateMessage = "Private message";
        actionLabel = "Aciton";
        feelings = "Feelings";
        trade = "Trade";
        givingFlowersTo = "Giving flowers to ";
        withPrefix = "With ";
        challengeText = "challenges ";
        giveText = "gives";
        toText = "to";
        refused = "Refused";
        // Only index 0 carries a colon and a trailing space; the other five labels are bare words.
        statLabels = new String[]{
                "Level: ", "Friendly", "Harassed", "Stylish", "Happy", "Healthy"
        };
        headerLabels = new String[]{
                "Name", "Score", "Prize"
        };
        index = "Index";
        buyItem = "Buy item";
        detail = "Detail";
        haveLabel = "Have: ";
        // The last title has the same text as the myself field.
        listTitles = new String[]{
                "Recharge", "Transfer money", "Myself"
        };
        // Index 0 moves money from the main account to the farm account, and index 1 moves it
        // back.
        transferOptions = new String[]{
                "Main Acc to Farm Acc", "Farm Acc to Main Acc"
        };
        rechargeTitle = "RECHARGE";
        messagesTitle = "Messages";
        closeTab = "Close Tab";
        beginChatWith = "Begin chat with  ";
        doneLabel = "Done";
        createCharacter = "Create character";
        genders = new String[]{
                "Male", "Female"
        };
        facePrefix = "Face ";
        createCharacterFailed = "Creating character failed.";
        moneyLevelUnchanged = "Money and level not change";
        levelLabel = "Level:";
        cancelLabel = "Cancel";
        select = "Select";
        canHarvest = "Can harvest now";
        robbed = "Robbed";
        container = "Container";
        confirmDeleteItem = "Do you want to delete this item ?";
        move = "Move";
        durabilityLabel = "Durability: ";
        messageSent = "Message sent.";
        messageNotSent = "Can not send message.";
        confirmQuitLose = "You will lose if you quit. Do you want to quit ?";
        // Three volume steps from lowest to highest. The off state is a separate string,
        // soundOffLabel.
        soundMenuLabels = new String[]{
                "Listen minimum", "Listen medium", "Listen maximum"
        };
        soundOffLabel = "Sound off";
        // Seven combination names, followed by eight bomb names in bombNames. The two arrays have
        // different lengths, so their indices do not line up.
        cardCombos = new String[]{
                "Single", "Straight", "Pair", "Triple", "3-pair sequence", "4-pair sequence", "Four-of-a-kind"
        };
        bombNames = new String[]{
                "Bomb 2-black", "Bomb 2-red", "Bomb a pair of 2-black", "Bomb a pair of 2-red",
                "Bomb a pair of 1-red and 1-black", "Bomb 3-pair sequence", "Bomb four-of-a-kind",
                "Bomb 4-pair sequence"
        };
        informations = "Informations";
        changePassword = "Change password";
        finish = "Finish";
        // The first three messages prompt for the current, new and repeated password, matching the
        // order of the rows in passwordFieldLabels. The last two are the mismatch errors.
        changePasswordMessages = new String[]{
                "Please enter your current password.", "Please enter new password.",
                "Please enter new password again.", "Two new password must be the same.",
                "New password must be different from the old password."
        };
        toss = "Toss";
        bitten = "Bitten";
        missed = "Missed";
        fishBittenLabel = "Number of fish bitten: ";
        achievement = "Achievement";
        // Four registration errors, each kept at a fixed index.
        registerErrors = new String[]{
                "You did not enter a name", "You did not enter a password", "You did not enter the password.", "Two new password must be the same."
        };
        reenter = "Re-enter";
        // Two effect names, at index 0 and index 1.
        effects = new String[]{
                "Fall flower", "Fly heart"
        };
        inviteFriends = " Invite friends";
        sendToFriends = "Send to friends";
        phoneNumber = "Phone number";
        chooseNumberHint = "You can choose number from menu / list";
        otherGames = "Other games";
        confirmUpgradeCoffer = "Do you want to upgrade the coffer ?";
        confirmLeaveToJoin = "Do you want to leave game to join this?";
        // Index 0 concerns the serial number and index 1 the card number, the same order as the
        // rows of cardFieldLabels.
        cardInputErrors = new String[]{
                "You did not enter serial number.", "You did not enter card number."
        };
        day = "Day";
        thief = "Thief";
        food = "Food";
        luckyDraw = "Lucky Draw";
        confirmDial = "Do you want to dial this item ?";
        forever = "Forever";
        confirmBuyWithStore = "Do you want to buy this item with store";
        set = "Set";
        decorateHouse = "Decorate house";
        buyFurniture = "Buy Furniture";
        floorWallpaper = "Floor, wallpaper";
        moveSell = "Move, sell";
        errorNoSelection = "No items here";
        moveLabel = "Move";
        rotate = "Rotate";
        confirmSellItem = "Do you want to sell this item?";
        errorBlocked = "You can not put it here.";
        itemAlreadyHere = "Have a item here";
        mustPlaceNearWall = "This item have to put near by the wall.";
        noFriendInArea = "You do not have friend o this area.";
        goHome = "Go home";
        visitFriendHouse = "Visit your friend house";
        rangeLabel = "Guests";
        forLabel = "For";
        donation = "Donation";
        // Three rows, each split into two words. Row 0 is the recipient account, and rows 1 and 2
        // are the coin and gold amounts in the same order as typeNames.
        donationFields = new String[][]{
                {
                        "For", "account"
                }, {
                "Coin", "amount"
        }, {
                "Gold", "amount"
        }
        };
        // Three folder names in rising quality order, each with a leading slash.
        qualityFolders = new String[]{
                "/normal", "/medium", "/hd"
        };
        emptyText = "";
        // Four prompts; index 0 and index 3 have the same text.
        itemActionPrompts = new String[]{
                "Send to inventory?", "Use?", "Add to basket?", "Send to inventory?"
        };
        upgradeStore = "Upgrade store";
        cityUnavailable = "The city is not available,Please, login different city or login later.";
        burned = "Chay";
        uWin = "U";
        payForUWin = "Den U";
        invitedBy = "You were invited by ";
        doYouWant = "Do you want ?";
        basket = "Basket";
        connectionFailed = "Connection failed. Please, check GPRS/3G/Wifi again.";
        // Each row splits one field label into two words; for example, row 1 is "New" and
        // "Password".
        passwordFieldLabels = new String[][]{
                {
                        "Current", "Password"
                }, {
                "New", "Password"
        }, {
                "Confirm", "Password"
        }
        };
        kickedOut = "You were kicked out.";
        roomList = "ROOM LIST";
        roomName = "Room name";
        empty = "Empty";
        // Written with Unicode escapes. It stays next to restartForLanguage, which says a restart
        // is needed before a language change takes effect.
        chooseLanguage = "Ch\u1ecdn ng\u00f4n ng\u1eef";
        restartForLanguage = "Please restart the game to select language.";
        dial = "Dial";
        // Two rows of two words, in the same order as cardInputErrors.
        cardFieldLabels = new String[][]{
                {
                        "Serial", "number"
                }, {
                "Card", "number"
        }
        };
        // Five entries. All except the last use Unicode escapes, and the last matches
        // listTitles[0].
        vietnameseGameNames = new String[]{
                "Ti\u1ebfn L\u00ean", "Ph\u1ecfm", "Caro", "C\u1edd T\u01b0\u1edbng", "Recharge"
        };
        enterReferralCode = "Please enter referral code.";
    }

}
