/**
 * Holds the game's fixed text and serves it through static lookups keyed by integer codes. Menu
 * labels, effect lines and single messages are chosen by switch statements, while quiz rows,
 * random facts and scripted scenes live in arrays. A menu code such as 102 or 121 is shared by
 * getMenuLabels, getItemEffects and getMessage, so one code yields a place's title, its action
 * labels and the matching effect lines. Each scene is a dialogue array paired with a speaker id
 * array of equal length.
 */
class GameText
{
    /**
     * Twenty-five lines in the same order as the rows of quizQuestions, so entry i states the
     * answer that row i asks about; getRandomFact wraps any int into this range.
     */
    private static String[] randomFacts ={
        "Smackers has got to be my favorite volleyball team.",
        "Shearers is my favorite movie to date!",
        "I find volleyball the most interesting sport.",
        "My father is a fisherman.",
        "Before volleyball, I used to like rugby.",
        "Playing chess is another favorite pastime of mine.",
        "Mmm! I love Japanese ramen!",
        "Clothes designed by Velora are totally hip.",
        "My birthday is 25 - 09 - 80.",
        "My address is 27 Mane Rd.",
        "Don't you think I'm sexy? I have a size 31 waist.",
        "I'm Bigfoot! My foot's a size 9.",
        "I am a fan of David Hellar. Boy can that guy sing!",
        "I took up Judo a long time ago.",
        "I think Terry the Hog is the best cartoon series.",
        "I love camping by the seaside.",
        "I am 172cm tall.",
        "I weigh 60kg.",
        "I just love the taste of drinking espresso.",
        "Aye mon! Reggae music rocks my socks!",
        "I dig playing Dogs of Doom on my mobile phone.",
        "I'll be going to Brisbane to further my studies.",
        "I drive a souped-up Speedster 64.",
        "I'll be furthering my studies overseas for a year.",
        "I buy teddy bears from Teddies."
    };

    /**
     * Each row holds the prompt at index 0 and four choices at indexes 1 to 4, which is why
     * getAnswer takes a column number and getQuestion reads column 0.
     */
    private static String[][] quizQuestions = {
        {"What do you think of my favorite volleyball team?", "Smackers", "Phoenixes", "Maberella", "Hunters"},
        {"Do you remember my favorite movie?", "Gobstoppers", "Shearers", "Office Blues", "Valentino"},
        {"What is my favorite sport?", "Soccer", "Basketball", "Volleyball", "Rugby"},
        {"My father\u2019s been busy with his job.", "Cab driver", "Engineer", "Cook", "Fisherman"},
        {"What was my favorite sport?", "Rugby", "Boxing", "Soccer", "Volleyball"},
        {"Do you share my pastime too?", "TV", "Chess", "Video Games", "Movies"},
        {"You like my favorite food too?", "Pasta", "Sushi", "Ramen", "Steak"},
        {"Do you like my favorite brand of clothes?", "Mangy", "Jumbo", "Taxtile", "Velora"},
        {"Remember my birthday?", "25-09-80", "22-09-80", "24-08-80", "28-08-80"},
        {"Know how to get to my house?", "22 Jacobs St", "27 Mane Rd", "42 Shining", "29 Stauf Rd"},
        {"What do you think my waist size is?", "29 cm", "30 cm", "31 cm", "32 cm"},
        {"What do you think my shoe size is?", "Size 6", "Size 7", "Size 8", "Size 9"},
        {"Do you like my favorite singer?", "David Hellar", "Jack Mills", "Hailey James", "Victoria Ann"},
        {"Do you know I once learnt martial arts?", "Karate", "Judo", "Ninja-do", "Tae Kwon Do"},
        {"Do you like my favorite cartoon?", "Barely Mole", "Merry Dogs", "Terry Hogs", "Woody Cork"},
        {"Do you know where I like to camp?", "Canyon", "Forest", "Riverside", "Seaside"},
        {"What do you think my height is?", "172 cm", "176 cm", "180 cm", "168 cm"},
        {"What do you think my weight is?", "58 kg", "60 kg", "62 kg", "64 kg"},
        {"Do you like my favorite drink?", "Ice Blended", "Tea", "Espresso", "Cappuccino"},
        {"Do you share my favorite type of music?", "Rap", "Classical", "Hip Hop", "Reggae"},
        {"Have you played my favorite mobile game?", "Mutt Match", "Gila Samurai", "KF Shepard", "Notti Ninjas"},
        {"Do you remember where I am going for my studies?", "Texas", "Brisbane", "Afghanistan", "Singapore"},
        {"Know my car\u2019s model?", "Reuben RX", "Jacobson 20", "Speedster 6", "Diablo 69"},
        {"Do you know how long I will be abroad?", "4 years", "3 years", "2 years", "1 year"},
        {"Do you know where I by my teddy bears?", "City Mall", "Teddies", "Toy Industry", "Bear Facts"}};

    /**
     * Every value lies between 1 and 4, the range of the choice columns in quizQuestions, not a
     * zero-based index into a row.
     */
    public static int[] correctAnswers = {1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 2, 2, 3, 4, 1, 2};

    /**
     * The last line carries an embedded newline, so it spans two lines when drawn.
     */
    static String[] introDialogue={"Hi! I'm Ariel, and I need your help.",
        "There's a guy at school named Lucien that I really like.",
        "Problem is, he's flying off to study in Brisbane soon...",
        "and I really hope the two of us can get together before that.",
        "We've got 50 days to make this happen. \nGood Luck!"
    };
    /**
     * Paired with introDialogue by index: entry i names the speaker of line i, so both arrays must
     * keep the same length when lines are added or removed.
     */
    static int[] introSpeakerIds={4008, 4008, 4008, 4008, 4008};

    static String[] meetDialogue={
        "Hey! I see Lucien coming this way, I'm going to introduce myself.",
        "Hello!",
        "Hi...",
        "I'm Lucien...",
        "I'm Ariel...",
        "Pleased to meet you.",
        "Well, see you around.",
        "Ta-ta.",
        "See you",
        "Yay!! We've made contact!"
    }; //meet
    /**
     * Same index pairing as introSpeakerIds; two ids alternate through the exchange, with 4008 on
     * the first and last lines.
     */
    static int[] meetSpeakerIds={4008, 1004, 1005, 1005, 1004, 1004, 1005, 1004, 1005, 4008};


    static String[] greetDialogue={
        "Yay! I see Lucien!! I'm going to go say hi.",
        "Hi!",
        "Hello Ariel.",
        "On your way home?",
        "Yeah.",
        "Had Lunch yet?",
        "I'm in a hurry, so I grabbed some fast food.",
        "You shouldn't eat too much of those.",
        "Erm, I seldom have time to get proper meals",
        "Well, see you around.",
        "Nice talking to you.",
        "Hey, here's my number.",
        "Call me if you need anything alright?",
        "Oooh! He gave me his phone number.",
        "Hmmm, maybe I should surprise him with some home cooking?",
        "Better remember to call Lucien when I get home."
    };//greet
    /**
     * Sixteen ids for sixteen lines; the last three lines share id 4008.
     */
    static int[] greetSpeakerIds={4008, 1004, 1005, 1004, 1005, 1004, 1005, 1004, 1005, 1005, 1004, 1005, 1005, 4008, 4008, 4008};


    static String[] cookDialogue={
        "Hey! I made something for you.",
        "FOOD!!",
        "*chomps*",
        "You like it?",
        "Delicious! *burps*",
        "*giggles*",
        "Thanks!",
        "Hey, how about me treating you to dinner?",
        "Or I could try to whip something up at my place.",
        "Okie, sounds good. I'll take you up on that!",
        "Whoopee! He asked me out."
    }; //cook
    /**
     * Id 4008 appears only on the final line of this scene.
     */
    static int[] cookSpeakerIds={1004, 1005, 1005, 1004, 1005, 1004, 1005, 1005, 1005, 1004, 4008};


    /**
     * Several lines in the ending scenes use the unicode escape for a right single quotation mark,
     * which Java turns into a curly apostrophe before compiling.
     */
    static String[] farewellDialogue={
        "The day for Lucien to fly off has arrived. Ariel goes to see him off",
        "It\u2019s time, I must go.",
        "I\u2019m really going to miss you.",
        "Take heart, I won't be gone forever.",
        "And we'll always stay friends...",
        "Goodbye.",
        "Bye.",
        "*Sob*",
        "Shucks! You've got to do better than that...",
        "THE END"
    }; //(friendship, FA < 4500)
    /**
     * The first and last entries are 0, as in each of the three ending scenes; id 1009 appears
     * only here.
     */
    static int[] farewellSpeakerIds={0, 1005, 1004, 1005, 1005, 1005, 1004, 1009, 4008, 0};

    static String[] departureDialogue={
        "The day for Lucien to fly off has arrived. Ariel goes to see him off",
        "It\u2019s almost time, I have to go.",
        "I\u2019m really going to miss you.",
        "Yes, I\u2019ll think of you...",
        "every minute while we're apart",
        "Really?",
        "Yeah. I like you a lot Ariel...",
        "Sorry, I have to go now, the plane\u2019s waiting.",
        "Erm, take care. I\u2019ll see you when I return!",
        "Bye...",
        "Hmmm, I'm not so sure we're an item, could we try harder next time?",
        "THE END"
    }; //(Intermediate-pass  fa=4500 - 6000)
    /**
     * The three ending scenes differ in length (10, 12 and 15 lines), so each must be walked by
     * its own array length rather than a fixed count.
     */
    static int[] departureSpeakerIds={0, 1005, 1004, 1005, 1005, 1004, 1005, 1005, 1004, 1008, 4008, 0};

    static String[] confessionDialogue={
        "The day for Lucien to fly off has arrived. Ariel goes to see him off",
        "It\u2019s almost time, I have to go.",
        "I\u2019ll miss you.",
        "Ariel, I like you a lot.",
        "Do you feel the same way about me?",
        "Erm...yeah, I do",
        "Well then, even though I'm going away....",
        "... would you be my girlfriend?",
        "Erm....uh....YES!",
        "Okie, I'll call you once the plane's landed",
        "I'll be waiting...",
        "Lucien boards the plane...",
        "Yes!! We did it!! My dreams have really come true!",
        "Thank you.",
        "THE END"
    };//(lovers, FA > 6000)
    /**
     * Ids 1007 and 1006 appear only in this scene.
     */
    static int[] confessionSpeakerIds={0, 1005, 1004, 1005, 1005, 1004, 1005, 1005, 1004, 1007, 1006, 1008, 4008, 4008, 0};

    static String[] endingDialogue={
        "Hi, thanks for helping me this far.",
        "However if we are to succeed we'll need the full version of this game...",
        "...which you can download from Nokia.",
        "Thank you for playing the demo.",
        "Come back soon ok? I still need your help"};//(end of the demo)
    /**
     * Every line is spoken by 4008, the same single speaker as the intro.
     */
    static int[] endingSpeakerIds={4008, 4008, 4008, 4008, 4008};

//Methods

    //Get effect descriptions for the actions of a menu
    public static String[] getItemEffects(final int itemCode){
        // Returns one effect line per action, in the same order and count as the labels
        // getMenuLabels gives for the same code; codes without effects, such as 103, 114 or 122,
        // return null, and each call builds a new array.
        switch(itemCode) {
            // The fifth entry is empty so the count matches the five home labels, whose last is
            // Save game.
            case 102: return new String[]{"Restore EN, -1 DL", "-10 EN, +10 FA", "-10 EN", "-10EN, -$10", ""};
            case 107: return new String[]{"-50 EN, +4 HP ", "-30 EN, +5 CN", "-50 EN, +60 FA"};
            // Reads as a base amount times a stat percentage: with CN at 50, +$60 * CN% would
            // describe $30.
            case 111: return new String[]{"-80 EN, +12 HP", "-$200, +4 HP", "-50 EN, +$60 * CN%"};
            case 121: return new String[]{"-40 EN, +$40 * BE%", "-$10, +40 EN", "-50 EN, -$40, +5CN, +10 BE", "-80 EN, -$550, +50 CN", "-60 EN, -$350, +35 BE"};
            // Both actions of menu 125 show the same effect text.
            case 125: return new String[]{"-70 EN, +90 FA", "-70 EN, +90 FA"};
            default: return null;
        }
    }

    //Get menu labels
    public static String[] getMenuLabels(final int menuCode){
        // Codes 1 and 2 are non-location menus; several three-digit codes also have titles in
        // getMessage, and an unknown code returns null rather than an empty array, so callers must
        // check for it.
        switch(menuCode) {
             case 1: return new String[]{"Continue", "Load Saved Game", "New game", "Toggle Sound", "Instructions", "Exit Game"};//title menu
             // Stat captions end with a colon and space so a value can be appended directly; their
             // abbreviations match those used in the effect strings.
             case 2: return new String[]{"Energy(EN): ", "Beauty(BE): ", "Conversation(CN): ", "Health(HP): ", "Cash($): ", "Favour(FA): ", "Days Left(DL): "};
             case 102: return new String[]{"Sleep", "Use Phone", "Dress up", "Cook Food", "Save game"}; //Home
             case 103: return new String[]{"Home", "City Mall", "Club", "Fitness Center", "High School", "Lucien's House"};
             case 107: return new String[]{"Play Volleyball", "Visit Library", "Find Lucien"}; //High School
             case 111: return new String[]{"Gym", "Nutritionist", "Work as Clerk"}; //Fitness center
             case 114: return new String[]{"Boutique", "Cosmetics", "Megastore", "Gift Shop"}; //city mall
             case 121: return new String[]{"Modelling", "Cafe", "Clubbing", "Speech class", "Makeover"}; //club
             case 122: return new String[]{"Talk", "Offer Gift", "Use Item", "Kiss"}; //Lucien
             // The day cost of each venue is part of the label text itself.
             case 123: return new String[]{"Cafe -1 Day", "City Mall -1 Day", "Dance Club - 1 Day", "The Beach - 1 Day", "Resort - 2 Days", "Cruise - 4 Days"}; //date venues
             case 125: return new String[]{"Chill out", "Go on a date"}; //Lucien's House
             case 126: return new String[]{"Talk", "Offer gift"};
             default: return null;//empty menu or unknown menu
        }
    }

    //Get event messages 5000+
    //misc messages below
    public static String getMessage(final int msgCode){
            // Codes fall into bands: 0 to 18 item names, 70 to 74 status captions, 100 to 125
            // place titles, 3012 and 3013 the title and help text, and 5000 upward event messages.
            switch(msgCode){
                case 0: return "Lipstick";
                case 1: return "Make-up";
                case 2: return "Mascara";
                case 3: return "Jeans & Tee";
                case 4: return "Club";
                case 5: return "Bikini";
                case 6: return "Holiday";
                case 7: return "Casual";
                case 8: return "Chocolates";
                case 9: return "Teddy";
                case 10: return "Clothes";
                case 11: return "Coat";
                case 12: return "Walkman";
                case 13: return "Laptop";
                case 14: return "Sunscreen";
                case 15: return "Beach Hat";
                case 16: return "Food";
                case 17: return "Radio";
                case 18: return "Exit";
                // Captions like this one, and messages 5002 and 5027 to 5029, end mid-sentence so
                // a number can be appended.
                case 70: return "Cash $";
                case 71: return "Energy: ";
                case 72: return "Days Remaining: ";
                case 73: return "Bliss: ";
                case 74: return "Ariel's Progress";
                case 100: return "Choose a destination";
                case 101: return "Leave";
                case 102: return "Home";
                case 107: return "High School";
                case 111: return "Fitness Center";
                case 114: return "City Mall";
                case 121: return "Clubhouse";
                case 123: return "Choose a venue";
                case 125: return "Lucien's House";

                case 3012: return "Project Boyfriend";
                // Embedded newlines split the help into paragraphs; the controls and ending
                // thresholds it lists are plain text and drive no logic here.
                case 3013:return "Help Ariel win the heart of her school mate Lucien\nImprove her chances by boosting her favour (FA) points by dating him to get to know him better. Buttering him with gifts helps break the ice!\nDressing her up improves her beauty (BE) points and sending Ariel for classes improves her conversation and interaction skills (CN).\nBut Ariel need lots of energy (EN) to do this. Energy is recharged by resting at home and ending the day.\nGoing to the gym improves Ariel's health and energy levels!\nTrack Ariel's progress anytime by pressing 3 on your phone! Move around by pressing 2, 4, 6, 8 and press 5 to select.\nThe game has 3 endings which is determined by the favour points Ariel scores.\nEnding 1(FA < 4500)\nEnding 2(FA < 6000)\nEnding 3(FA > 6000)\nFor hints on playing, check out www.gamestudio.example\nHave Fun & Good Luck!\n"; //Help

                case 5000: return "I can't afford it right now.";
                case 5001: return "I already have one of those.";
                case 5002: return "Ariel sleeps and dreams of Lucien. Days Left: "; //sleep
                case 5003: return "I'm feeling a bit too tired to do this";
                case 5004: return "Ariel and Lucien chat on the phone."; //call
                case 5005: return "Ariel whips up a delicious meal.";//cook

                case 5007: return "Ariel feels healthier after spending a few hours playing volleyball.";
                case 5008: return "Ariel scours her books, hungry for knowledge.";

                case 5009: return "Ariel feels better after working out at the gym.";
                case 5010: return "Yummy!";
                case 5011: return "Ariel earns some cash doing freelance modelling.";
                case 5012: return "Hmmm coffee helps boost my energy level.";

                case 5013: return "Chatting with others at the club has boosted Ariel's confidence.";
                case 5014: return "Ariel finds her communication skills improving after the workshop.";
                case 5015: return "Ariel has picked up some good grooming tips after the course.";
                case 5016: return "Sorry, I'm busy. Maybe some other time?";

                case 5017: return "Ariel earns some money working as a clerk.";

                case 5018: return "There's nothing much for me to say now.";
                case 5019: return "Lucien can't do anything with that here.";
                case 5020: return "Sorry, but I've got to prepare for my trip.";
                case 5021: return "I think a cup of coffee a day is enough.";//coffee

                case 5022: return "Ariel and Lucien Kiss and cuddle.";
                case 5023: return "Erm, I think once is enough. I don't want to give him the wrong idea."; //kiss
                case 5024: return "I have no one to call right now.";
                case 5025: return "I shouldn't turn up at Lucien's home uninvited. Shouldn't let him think I'm stalking him right?"; //visit
                case 5026: return "I've already cooked some food";

                case 5027: return "Thanks Ariel, I had a really great time. (Looks like Lucien really enjoyed himself. FA: +";
                case 5028: return "I had a good time. Thanks. (Looks like the date went Ok. FA: +";
                case 5029: return "See you. ( Uh oh, looks like Lucien didn't have a good time. FA: + ";

                case 5030: return "The game has been saved.";
                case 5031: return "Lucien doesn't seem to have anything to say right now";

                // Unlike the two menu lookups, an unknown code yields a placeholder string instead
                // of null, so a bad code shows on screen rather than failing.
                default: return "String not defined.";
            }
    }

    public static String getRandomFact(int num)
    {
        // The remainder keeps the sign of num, so Math.abs is needed: num = -27 gives -27 % 25 =
        // -2, then index 2. Even Integer.MIN_VALUE works, since its remainder is already small
        // before abs is taken.
        num=Math.abs(num%randomFacts.length);
        return randomFacts[num];
    }

    public static String getQuestion(int num)
    {
        // No range check: num must be 0 to 24 or an ArrayIndexOutOfBoundsException is thrown.
        return quizQuestions[num][0];
    }

    public static String getAnswer(int q, int num)
    {
        // Column 0 returns the prompt and 1 to 4 the choices; an index out of range in either
        // dimension throws ArrayIndexOutOfBoundsException.
        return quizQuestions[q][num];
    }
}
