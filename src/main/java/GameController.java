/*
 * Runs a small life-simulation game as a state machine on a 128-pixel canvas, a main-menu list and
 * a help form. changeState records the state being left in previousState, sets the new one and
 * calls dispatchShow, which prepares that screen. dispatchKey and dispatchDraw then send each key
 * and each paint to the current state's handler, and a key handler moves on by calling changeState
 * again. Player statistics, the item tables and the story flags are shared fields that the key
 * handlers change and that one save case writes and loadGame reads in the same order. resetGame
 * must run before any screen that indexes costs, levels or owned, because those arrays stay null
 * until it does. A Timer calls run every 300 ms on its own thread to bounce the map mascot or to
 * count down the title screen.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Central state machine for the game. It is a TimerTask driven every 300 ms, the CommandListener
 * for the LCDUI main menu and help form, and the owner of all player state. Each state constant
 * maps to one show, one key and one draw method through dispatchShow, dispatchKey and
 * dispatchDraw. Those three switches must stay in step.
 */
public class GameController extends TimerTask implements CommandListener, Runnable {

	  // --------------------------------------------------------------------------
	  // Fields: references, state, inventory and progression
	  // --------------------------------------------------------------------------

	  GameMIDlet midlet = null;
	  /**
	   * Built in the constructor with a back-reference to this controller, before the timer
	   * starts, so run never sees a null canvas.
	   */
	  GameScreen canvas = null;

	  /**
	   * Declared final with constant initializers, these are compile-time constants, which is what
	   * lets them serve as case labels in the dispatch switches and in run.
	   */
	  public final byte stateIdle = 0; 
	  public final byte stateHome = 1;
	  public final byte stateSchool = 2;
	  public final byte stateFitness = 3;
	  public final byte stateMall = 4;
	  public final byte stateClub = 5;
	  public final byte stateHouse = 6;
	  public final byte stateScene = 7;
	  public final byte stateCheck = 9;
	  public final byte stateDressUp = 10;
	  public final byte stateShop = 11;
	  public final byte stateChat = 12;
	  public final byte stateVenues = 13;
	  public final byte stateDate = 14;
	  public final byte stateQuiz = 15;
	  public final byte stateGifts = 16;
	  public final byte stateInventory = 17;
	  public final byte stateTitle = 18;
	  public final byte stateMainMenu = 19;
	  public final byte stateCredits = 20;
	  public final byte stateQuit = 21;
	  
	  /**
	   * Only one step of history is kept, because every changeState call overwrites previousState.
	   * Several show methods test it to tell a fresh entry from a return from the message screen.
	   */
	  int currentState = stateIdle;
	  int previousState = stateIdle;
	  /**
	   * Set by exitToMenu, so that a later handleStart opens the main menu over the current screen
	   * instead of showing the title again.
	   */
	  boolean exitRequested = false;

	  /**
	   * Equipped-gear flags set by the dress-up screen and cleared by a rest at home. Each one
	   * adds to getBonus.
	   */
	  public boolean hasMedkit=false;
	  public boolean hasMap=false;
	  public boolean hasKey=false;
	  /**
	   * Gear number of the weapon in use, kept as item index plus 4000. Dress-up sets it to a
	   * value from 4003 to 4007, and a rest at home puts it back to 4003.
	   */
	  public int weaponId=0;
	  public int armorId=0;
	  public int money=100;
	  public int stamina=150;
	  public int maxStamina=150;
	  /**
	   * The club and school raise conversation and beauty, and both are capped at 500 there.
	   * Beauty is also the base of getBonus.
	   */
	  public int conversation=100;
	  public int beauty=100;
	  public int health=100;
	  public int experience=0;
	  /**
	   * Days left. A rest takes one, a venue takes one, two or four, and a rest that leaves
	   * exactly 0 picks the ending scene from experience.
	   */
	  public int days=50;
	  /**
	   * Score of the date in progress. showVenues zeroes it, and the date screen compares it with
	   * timeLimit.
	   */
	  public int score=0;
	  /**
	   * Denominator for the date's percentage, set in showDate from the days left.
	   */
	  public int timeLimit=0;


	  /**
	   * costs, levels and owned are parallel arrays of 18 entries, indexed by item number. levels
	   * picks which list an owned item appears in: 0 for gear, 1 for the inventory screen and 2
	   * for the gift screen.
	   */
	  int[] costs=null;

	  int[] levels=null;

	  boolean[] owned=null;
	  /**
	   * Story flags: showChat sets metFriend first, then flagW, then askedOut. The map, the house
	   * and the home menu test them to unlock options.
	   */
	  boolean trainingDone=false;
	  boolean metFriend=false;
	  boolean flagW=false;

	  boolean askedOut=false;
	  /**
	   * Limits coffee at the club to once between rests.
	   */
	  boolean hadCoffee=false;
	  /**
	   * Venue index from handleVenueKey, which handleInventoryKey matches to decide whether an
	   * item scores.
	   */
	  public int lastAction;

	  // --------------------------------------------------------------------------
	  // Fields: rendering assets
	  // --------------------------------------------------------------------------

	  Image[] images=null;
	  /**
	   * One vector is shared by the inventory, gift and dress-up lists, and each rebuild clears
	   * it, so only the list of the screen on show is valid. images holds one picture per entry in
	   * the same order; showShop and showMap also replace it.
	   */
	  Vector itemList=null;
	  /**
	   * Help form and its back command, made fresh each time help is chosen and dropped again when
	   * back is pressed.
	   */
	  Form form=null;
	  List list=null;
	  Command backCommand=null;

	  // --------------------------------------------------------------------------
	  // Fields: menus, dialogs, random and animation
	  // --------------------------------------------------------------------------

	  String[] menuLabels=null;
	  /**
	   * State the main menu was opened over, which the resume entry restores.
	   */
	  int returnState=0;
	  /**
	   * The previousState of the screen the main menu was opened from, restored with returnState
	   * so that screen's back key still goes where it went before.
	   */
	  int returnPreviousState=0;
	  /**
	   * Set when the title canvas is shown.
	   */
	  long lastTime=0;
	  /**
	   * Counts timer ticks on the title screen, and is never reset.
	   */
	  int tickCount=0;
	  
	  public final int optionNone = 0;
	  public final int optionUse = 1;
	  public final int optionBuy = 2;
	  public final int optionSell = 3;
	  public final int optionRest = 4;
	  public final int optionTrain = 5;
	  public final int optionGo = 6;
	  public final int optionBack = 7;

	  /**
	   * Position in the current scene. optionIds holds the speaker of each line and optionTexts
	   * the line itself, in parallel, and nextStateA is the state entered after the last line.
	   */
	  int optionIndex=0;
	  int[] optionIds=null;
	  String[] optionTexts=null;
	  int nextStateA=0;
	  /**
	   * Grid cursors for the inventory, gift and shop screens. The value 8 stands for the back
	   * cell, and a key 5 on it leaves the screen.
	   */
	  int selectedIndex=0;
	  int selectedIndex2=0;
	  private int selectedIndex3=0;
	  /**
	   * Item numbers of the shop row on show, parallel to images and itemNames.
	   */
	  private int[] shopItems=null;
	  private int[] shopPrices=null;
	  private String[] itemNames=null;
	  /**
	   * The four shop rows, one per mall category, each holding item numbers into costs and owned.
	   * showShop picks the row whose mall label equals the argument it was given.
	   */
	  int[][] itemTable={              
	  {7,4,5,6},              {0,2,1},   {14,15,17,12,13},{8,9,10,11},
	  };

	  /**
	   * page is the quiz answer cursor, 0 to 3. pageCount holds the 1-based number of the correct
	   * answer, and pageIndex is the next question, cycling through 0 to 24.
	   */
	  private int page=0;
	  private int pageCount=0;
	  private String pageTitle=null;
	  private String[] pageLines=new String[4];
	  private int pageIndex=0;

	  /**
	   * Menu cursors for school, mall and house. Each is set back to 0 when its screen's last
	   * option returns to the map, so the next visit starts at the top.
	   */
	  int choiceA=0;
	  int choiceB=0;
	  int choiceIndex=0;
	  /**
	   * showHouse reseeds this from the clock on each entry, and rolled keeps that entry's value
	   * from 0 to 99.
	   */
	  Random random=new Random();
	  int rolled=0;
	  /**
	   * Chat menu cursor. returnTo is the state chat goes back to, recorded on a fresh entry.
	   */
	  int choiceState=0;
	  int returnTo=0;
	  /**
	   * Allows one random fact per chat visit.
	   */
	  boolean flagTaken=false;
	  /**
	   * Text shown by the message state.
	   */
	  String message=null;
	  /**
	   * choiceMenu is the fitness cursor, selected the dress-up grid cursor and choiceC the date
	   * menu cursor.
	   */
	  int choiceMenu=0;
	  int selected=0;
	  public int choiceC=0;
	  /**
	   * tries is the number of quiz attempts left on this date. flagDone allows option 3 once per
	   * date, and flagPending marks a date that has ended so the next showDate returns to the map.
	   */
	  int tries=0;
	  boolean flagDone=false;
	  boolean flagPending=false;
	  /**
	   * menuChoice is the club cursor, trainIndex the venue cursor, gained the experience earned
	   * during a date and menuOption the home cursor.
	   */
	  int menuChoice=0;
	  int trainIndex=0;
	  int gained=0;
	  int menuOption=0;
	  /**
	   * bounceStep flips between +3 and -3 on each bounce. The mascot starts over map location 0,
	   * and menuIndex is the selected location, 0 to 5.
	   */
	  int bounceStep=3;
	  int mascotX=84;
	  int mascotY=75;
	  int menuIndex=0;

	  // --------------------------------------------------------------------------
	  // Constructor
	  // --------------------------------------------------------------------------

	  public GameController(GameMIDlet midlet) {
		  this.midlet = midlet;
		  this.canvas = new GameScreen(this);
		  // No delay and a 300 ms period: the Timer thread calls run repeatedly from now on,
		  // whatever screen is shown.
		  new Timer().schedule(this, 0, 300);
	  }
	  /**
	   * Returning with changeState(previousState, null) makes the screen just left the new
	   * previousState. For example, Home, then a message, then key 5 leaves Home current with the
	   * message state as previousState, which the return checks in several show methods rely on.
	   */
	  public void changeState(int state, Object arg) {
		  previousState = currentState;
		  currentState = state;
		  dispatchShow(arg);
	  }

	  /**
	   * Reallocates and refills all three item arrays and the statistics, so any screen that
	   * indexes them needs this called first. Items 3 and 16 cost nothing, and item 3 starts
	   * owned, matching the starting weapon 4003.
	   */
	  public void resetGame() {
		  canvas.initFont();
		  costs=new int[18];
		  levels=new int[18];
		  owned=new boolean[18];
		  costs[0]=25;
		  levels[0]=0;
		  costs[1]=250;
		  levels[1]=0;
		  costs[2]=150;
		  levels[2]=0;
		  costs[3]=0;
		  levels[3]=0;
		  costs[4]=200;
		  levels[4]=0;
		  costs[5]=150;
		  levels[5]=0;
		  costs[6]=100;
		  levels[6]=0;
		  costs[7]=80;
		  levels[7]=0;
		  costs[8]=40;
		  levels[8]=2;
		  costs[9]=100;
		  levels[9]=2;
		  costs[10]=220;
		  levels[10]=2;
		  costs[11]=300;
		  levels[11]=2;
		  costs[12]=450;
		  levels[12]=2;
		  costs[13]=1800;
		  levels[13]=2;
		  costs[14]=20;
		  levels[14]=1;
		  costs[15]=50;
		  levels[15]=1;
		  costs[16]=0;
		  levels[16]=1;
		  costs[17]=350;
		  levels[17]=1;
		  owned[0]=false;
		  owned[1]=false;
		  owned[2]=false;
		  owned[3]=true;
		  owned[4]=false;
		  owned[5]=false;
		  owned[6]=false;
		  owned[7]=false;
		  owned[8]=false;
		  owned[9]=false;
		  owned[10]=false;
		  owned[11]=false;
		  owned[12]=false;
		  owned[13]=false;
		  owned[14]=false;
		  owned[15]=false;
		  owned[16]=false;
		  owned[17]=false;
		  money=100;
		  stamina=150;
		  maxStamina=150;
		  conversation=100;
		  beauty=100;
		  health=100;
		  experience=0;
		  days=50;
		  hasMedkit=false;
		  hasMap=false;
		  hasKey=false;
		  // Gear numbers are item index plus 4000, as in handleDressUpKey: 4003 is item 3.
		  weaponId=4003;
		  armorId=4010;
		  trainingDone=false;
		  metFriend=false;
		  flagW=false;
		  askedOut=false;
		  hadCoffee=false;
	  }

	  public void handleStart() {
		  // The first start shows the title. After exitToMenu has set the flag, a start opens the
		  // main menu instead and saves previousState so resume can restore it.
		  if(exitRequested){
			returnPreviousState = previousState;
			changeState(stateMainMenu, null);
			return;
		  }
		  changeState(stateTitle, null);
	  }

	  /**
	   * Reads record 1 of the "boyfriend" store. The field order must match the writer in
	   * handleHomeKey case 4 exactly: 18 booleans, ten ints, eight booleans, then two state
	   * ints. If the store is missing or the data runs short, the exception is swallowed. Fields
	   * read before the failure keep their new values, and everything after keeps its resetGame
	   * value.
	   */
	  public void loadGame() {
		  RecordStore rs = null;
		  byte[] data = null;
		  ByteArrayInputStream bais = null;
		  DataInputStream dis = null;
		  try {
			rs = RecordStore.openRecordStore("boyfriend", false);
		    data = rs.getRecord(1);
		    bais = new ByteArrayInputStream(data);
		    dis = new DataInputStream(bais);
		    try{
		    	// Read order must match the writes in handleHomeKey case 4, byte for byte.
		    	for(int i=0;i<18;i++){
		    		owned[i]=dis.readBoolean();
		    	}
		    	money=dis.readInt();
		    	stamina=dis.readInt();
		    	maxStamina=dis.readInt();
		    	conversation=dis.readInt();
		    	beauty=dis.readInt();
		    	health=dis.readInt();
		    	experience=dis.readInt();
		    	days=dis.readInt();
		    	weaponId=dis.readInt();
		    	armorId=dis.readInt();
		    	hasMedkit=dis.readBoolean();
		    	hasMap=dis.readBoolean();
		    	hasKey=dis.readBoolean();
		    	trainingDone=dis.readBoolean();
		    	metFriend=dis.readBoolean();
		    	flagW=dis.readBoolean();
		    	askedOut=dis.readBoolean();
		    	hadCoffee=dis.readBoolean();
		    	currentState=dis.readInt();
		    	previousState=dis.readInt();
		    	// Runs the saved state's show method. changeState also copies currentState into
		    	// previousState, replacing the value just read.
		    	changeState(currentState, null);
		    	dis.close();
		    	bais.close();
		    	dis=null;
		    	bais=null;
		    	data=null;
		    }
		    catch(IOException e){
		    }
		    // Reached only after getRecord succeeds; an earlier RecordStoreException closes the
		    // store in the catch below.
		    rs.closeRecordStore();
		  } catch (RecordStoreException e) {
			  closeStore(rs);
		  }
		  // Runs whether or not the load succeeded, so the HUD comes back in energy mode either
		  // way.
		  System.gc();
		  System.out.println("Save game loaded");
		  canvas.showHud=true;
		  canvas.setMode(GameScreen.HUD_ENERGY);
	  }

	  /**
	   * Closes a store that a failed read or write left open. A store that is already closed, or
	   * was never opened, is left as it is.
	   */
	  void closeStore(RecordStore rs) {
		  if (null != rs) {
			  try {
				  rs.closeRecordStore();
			  } catch (RecordStoreException e) {
			  }
		  }
	  }

	  /**
	   * Coming from the title, the labels are loaded from menu 1 and the resume entry (label 0) is
	   * left out. From anywhere else the labels already loaded are reused, so the first opening
	   * must come from the title.
	   */
	  public void showMainMenu(Object arg) {
		  if (stateTitle == previousState) {
			  menuLabels = GameText.getMenuLabels(1);
		      list = new List(GameText.getMessage(3012), List.IMPLICIT);
		  }
		  else {
		      list = new List(GameText.getMessage(3012), List.IMPLICIT);
		      list.append(menuLabels[0], null);
		  }		  
		  try {
			  // With create set to false, opening throws when no save store exists, so the load
			  // entry (label 1) is listed only when a save exists.
			  RecordStore rs = RecordStore.openRecordStore("boyfriend",false);
			  rs.closeRecordStore();
			  list.append(menuLabels[1], null);
		  } catch (RecordStoreException e) {
		  }
		  for (int i = 2; i < menuLabels.length; i++) {
		      list.append(menuLabels[i], null);
		  }
		  // The screen under the menu, restored by the resume entry.
		  returnState = previousState;
		  Display.getDisplay(midlet).setCurrent(list);
		  list.setCommandListener(this);
	  }

	  public void commandAction(Command command, Displayable displayable) {
		  // Entries are matched by their text rather than their position, so a missing resume or
		  // load entry shifts the others without changing what they do. An IMPLICIT list reports a
		  // selection here.
		  if ((displayable == list)) {
			  List l = (List) displayable;
			  String selected = l.getString(l.getSelectedIndex());
			  if (selected.equals(menuLabels[0])) {
				  // Resume sets both states directly, without changeState, so no show method runs
				  // and the canvas keeps what it last loaded.
				  currentState = returnState;
				  previousState = returnPreviousState;
				  Display.getDisplay(midlet).setCurrent(canvas);
			  }
			  else if (selected.equals(menuLabels[1])) {
				  // loadGame writes into the arrays that resetGame allocates, so the reset has to
				  // come first.
				  resetGame();
				  loadGame();
				  Display.getDisplay(midlet).setCurrent(canvas);
			  }
			  else if (selected.equals(menuLabels[2])) {
				  resetGame();
				  Display.getDisplay(midlet).setCurrent(canvas);
				  // Starts scene 0 of showScene, which ends in stateIdle.
				  changeState(stateScene, new Integer(0));
			  }
			  else if (selected.equals(menuLabels[3])) {
				  if(canvas.soundsPlaying) {
					  canvas.stopSounds();
				  }
				  else {
					  canvas.startSounds();
				  }
			  }
			  else if (selected.equals(menuLabels[4])) {
			  		form = new Form(menuLabels[4]);
					form.append(GameText.getMessage(3013));
					backCommand = new Command("", Command.BACK, 1);
					form.addCommand(backCommand);
					form.setCommandListener(this);
			  		Display.getDisplay(midlet).setCurrent(form);
			  }
			  else if (selected.equals(menuLabels[5])) {
				  quit(null);
			  }
		  }
		  else  if (command == backCommand) {
			  form = null;
			  System.gc();
			  Display.getDisplay(midlet).setCurrent(list);
		  }
	  }

	  void quit(Object arg) {
		  // Sounds are stopped before the MIDlet reports itself destroyed.
		  canvas.stopSounds();
		  midlet.notifyDestroyed();
	  }

	  /**
	   * Show step of the title state: puts the canvas on screen and records the time.
	   */
	  public void resumeCanvas(Object arg) {
		  Display.getDisplay(midlet).setCurrent(canvas);
		  canvas.repaint();
		  lastTime=System.currentTimeMillis();
	  }

	  /**
	   * Reached on any key on the title and from tick. Setting the flag makes later starts go to
	   * the main menu.
	   */
	  public void exitToMenu(int key) {
		  exitRequested = true;
		  changeState(stateMainMenu, null);
	  }

	  /**
	   * Both images are loaded from resources on every paint. If a load fails, what was drawn
	   * before it stays on the black 128 by 128 fill.
	   */
	  public void drawTitle(Graphics g) {
		  try {
			  g.setColor(0x00000000);
			  g.fillRect(0,0, 128, 128);
			  g.drawImage(Image.createImage("/map_-_map.png"), 0, 20,
						  Graphics.LEFT | Graphics.TOP);
			  g.drawImage(Image.createImage("/title.png"), 0, 0,
					  	  Graphics.LEFT | Graphics.TOP);
		  } catch (IOException e) {
		  }
	  }

	  public void tick() {
		  // The check comes before the increment, so the seventh call sees 6 and leaves the title,
		  // about 1.8 s of ticks. The count is never reset.
		  if(tickCount>5){
			exitToMenu(0);
		  }
		  tickCount++;
	  }

	  // --------------------------------------------------------------------------
	  // State screen: dialogue scenes
	  // --------------------------------------------------------------------------

	  public void showScene(Object arg) {
		  // The argument is a scene number from 0 to 7. Scenes 4 to 7 end in stateQuit, whose show
		  // step ends the MIDlet.
		  switch ( ((Integer)arg).intValue() ) {
			  case 0:
				  	canvas.startSounds();
				  	optionIds = GameText.introSpeakerIds;
				  	optionTexts = GameText.introDialogue;
				  	canvas.setIcon(1000);
				  	nextStateA = stateIdle;
				  	break;
			  case 1:
				  	optionIds = GameText.meetSpeakerIds;
				  	optionTexts = GameText.meetDialogue;
				  	nextStateA = stateSchool;
				  	break;
			  case 2:
				  	optionIds = GameText.greetSpeakerIds;
				  	optionTexts = GameText.greetDialogue;
				  	nextStateA = stateSchool;
				  	break;
			  case 3:
				  	optionIds = GameText.cookSpeakerIds;
				  	optionTexts = GameText.cookDialogue;
				  	nextStateA = stateSchool;
				  	break;
			  case 4:
				  	optionIds = GameText.farewellSpeakerIds;
				  	optionTexts = GameText.farewellDialogue;
				  	nextStateA = stateQuit;
				  	break;
			  case 5:
				  	optionIds = GameText.departureSpeakerIds;
				  	optionTexts = GameText.departureDialogue;
				  	nextStateA = stateQuit;
				  	break;
			  case 6:
				  	optionIds = GameText.confessionSpeakerIds;
				  	optionTexts = GameText.confessionDialogue;
				  	nextStateA = stateQuit;
				  	break;
			  case 7:
				  	optionIds = GameText.endingSpeakerIds;
				  	optionTexts = GameText.endingDialogue;
				  	nextStateA = stateQuit;
				  	break;
		  }
		  // The HUD is hidden during a scene, and advanceText shows it again after the last line.
		  canvas.showHud = false;
		  optionIndex = 0;
		  canvas.repaint();
	  }

	  public void advanceText(int key) {
		  // Any key advances. With three lines, the third press makes optionIndex 3, equal to the
		  // length, and leaves the scene.
		  optionIndex++;
		  if (optionIndex == optionTexts.length) {
			  canvas.showHud = true;
		      changeState(nextStateA, null);
		  }
		  else {
			  canvas.repaint();
		  }
	  }

	  public void drawScene(Graphics g) {
		  // Speakers 4008 and 4009 draw a form with full-width text. Any other nonzero speaker
		  // draws its picture below a 20-pixel band, with even ids speaking on the left and odd
		  // ids on the right in an 86-pixel column. Speaker 0 is full-width narration.
		  if (4008 == optionIds[optionIndex] ||
		      4009 == optionIds[optionIndex]) {
				  canvas.loadForm(optionIds[optionIndex]);
				  canvas.drawForm(g);
				  canvas.drawWrappedText(optionTexts[optionIndex],
						  				 0, 0, 128, 32, g);
		  }
		  else if (optionIds[optionIndex] != 0) {
			  try {
		          g.drawImage(canvas.loadItemImage(optionIds[optionIndex]),0,20,
							  		              Graphics.LEFT | Graphics.TOP);
			  }
			  catch(IOException e) {
			  }
		      if (0 == (optionIds[optionIndex] % 2)) {
		    	  canvas.drawWrappedText(optionTexts[optionIndex],
						                 0, 0, 86, 32, g);
		      }
		      else {
		    	  canvas.drawWrappedText(optionTexts[optionIndex],
		                                 42, 0, 86, 32, g);
		      }
		  }
		  else {
			  canvas.drawWrappedText(optionTexts[optionIndex],
					                 0, 0, 128, 32, g);
		  }
	  }  

	  public void showInventory(Object arg) {
		  selectedIndex = 0;
		  // Coming back from a message keeps the list already built, so an item used just before
		  // is not listed again until a rebuild.
		  if (stateCheck != previousState) {
			  buildItemList(canvas);
		  }
		  canvas.loadForm(4009);
		  canvas.repaint();
	  }

	  public void buildItemList(GameScreen cv) {
		  if (itemList != null) {
			  itemList.removeAllElements();
		  }
		  else {
			  itemList = new Vector();
		  }
		  for (int index=0; index < 18; index++) {
			  // Only owned items of level 1 belong to the inventory.
			  if (1 == levels[index] && owned[index]) {
				  itemList.addElement(new Integer(index));
			  }
		  }
		  images = new Image[itemList.size()]; 
		  // With nothing listed, the cursor goes straight to the back cell so key 5 leaves.
		  if (0 == itemList.size()) {
			  selectedIndex = 8;
			  return;
		  }
		  try {
			  // A failed image load ends the loop, and the pictures after it stay null.
			  for (int index=0; index < images.length; index++) {
			      images[index] = cv.loadItemImage(((Integer)itemList.
							  					  elementAt(index)).intValue());
			  }
		  }
		  catch(IOException e){
		  }
	  }

	  /**
	   * Using an item scores only if it matches the last venue chosen. For example, venue 4
	   * accepts items 14 and 16 and adds getBonus()/10 to both score and gained (bonus 220 gives
	   * 22). With no matching action, nothing is consumed and a message is shown.
	   */
	  public void handleInventoryKey(int key) {
		  if (Canvas.KEY_NUM5==key) {
			  if (8 == selectedIndex) {
				  changeState(stateDate, null);
				  return;
			  }
			  // selectedIndex indexes itemList here, so it must be below the list size unless it
			  // is 8.
			  int itemId = ((Integer)itemList.elementAt(selectedIndex)).intValue();
			  switch(lastAction){
			  case 4:
				  if(14==itemId||16==itemId){
					  score+=getBonus()/10;
					  gained+=getBonus()/10;
				  }
			  	  break;
		  	  case 5:
		  		if(16==itemId||17==itemId){
					  score+=getBonus()/10;
					  gained+=getBonus()/10;
		  		}
			  	  break;
		  	  case 3:
		  		if(14==itemId||15==itemId){
					  score+=getBonus()/10;
					  gained+=getBonus()/10;
		  		}
			  	  break;
			  default:
				  changeState(stateCheck, GameText.getMessage(5019));
				  return;
			  }
		      // For lastAction 3, 4 or 5 the chosen item is used up whether or not it matched;
		      // only the score depends on the match. The list is then rebuilt, and an empty result
		      // moves the cursor to back.
		      owned[itemId] = false;
		      selectedIndex = 0;
		      buildItemList(canvas);
		  }
		  else {
		      // Non-select keys move the cursor across a grid of the listed items.
		      selectedIndex = canvas.nextGridIndex(key, images.length, selectedIndex);
		  }
		  canvas.repaint();
	  }

	  public void drawItemList(Graphics g) {
		  String message = null;
		  // The description is looked up by item number; the back cell has none.
		  if (selectedIndex != 8) {
			  message = GameText.getMessage(((Integer)itemList.
					                        elementAt(selectedIndex)).intValue());
		  }
		  canvas.drawItemGrid(images, message, selectedIndex, 61,
				              24, g);
		  canvas.drawForm(g);
	  }

	  public void showGifts(Object arg) {
		  selectedIndex2 = 0;
		  // Returning from a message keeps the gift list and images already built.
		  if (stateCheck != previousState) {
			  buildGiftList(canvas);
		  }
		  canvas.loadForm(4009);
		  canvas.repaint();
	  }

	  public void buildGiftList(GameScreen cv) {
		  if (itemList != null) {
			  itemList.removeAllElements();
		  }
		  else {
			  itemList = new Vector();
		  }
		  for (int index=0; index < 18; index++) {
			  // Only owned items of level 2 are gifts.
			  if (2 == levels[index] && owned[index]) {
				  itemList.addElement(new Integer(index));
			  }
		  }
		  images = new Image[itemList.size()]; 
		  if (0 == itemList.size()) {
			  selectedIndex2 = 8;
			  return;
		  }
		  try {
			  for (int index=0; index < images.length; index++) {
			        images[index] = cv.loadItemImage(((Integer)itemList.
								  		                elementAt(index)).intValue());
			  }
		  }
		  catch(IOException e) {
		  }
	  }

	  /**
	   * Consuming a level-2 item adds a fixed amount to gained. If the previous screen was the
	   * date menu, it also scores costs/100 + getBonus()/20, capped at 30. For example, item 13
	   * costs 1800 and bonus 220 gives 18 + 11 = 29.
	   */
	  public void handleGiftKey(int key) {
		  if (Canvas.KEY_NUM5==key) {
			  if (8 == selectedIndex2) {
				  // Back returns to whichever screen opened the gift list, the date menu or the
				  // chat menu.
				  changeState(previousState, null);
				  return;
			  }
			  int itemId =((Integer)itemList.elementAt(selectedIndex2)).intValue();
			  if (stateDate==previousState) {
				  int bonus = costs[itemId]/100+getBonus()/20;
				  if (bonus > 30) {
				      score += 30;				  
				  }
				  else {
					  score += bonus;
				  }
			  }
			  // Added on every use, whatever the previous screen. Item numbers outside 8 to 17 add
			  // nothing.
			  switch(itemId){
		  	  case 8:
				  gained+=20;
				  break;
			  case 9:
				  gained+=30;
				  break;
			  case 10:
				  gained+=45;
				  break;
			  case 11:
				  gained+=45;
				  break;
			  case 12:
				  gained+=65;
				  break;
			  case 13:
				  gained+=250;
				  break;
			  case 14: case 15:
			  case 16: case 17:
				  gained+=20;
				  break;
			  default:
			  }
		      owned[itemId] = false;
		      selectedIndex2 = 0;
		      buildGiftList(canvas);
		  }
		  else {
			  selectedIndex2 = canvas.nextGridIndex(key, images.length, selectedIndex2);
		  }
		  canvas.repaint();
	  }

	  public void drawGiftList(Graphics g) {
		  String message = null;
		  if (selectedIndex2 != 8) {
			  message = GameText.getMessage(((Integer)itemList.
					                        elementAt(selectedIndex2)).intValue());
		  }
		  canvas.drawItemGrid(images, message, selectedIndex2, 61,
				              24, g);
		  canvas.drawForm(g);
	  }

	  public void showShop(Object arg){
		  // The argument is the mall label of the chosen category. Returning from a message keeps
		  // the row, the images and the cursor.
		  if (stateCheck !=previousState) {
			  String message = (String)arg;
			  int[] itemList = null;
			  String[] labels = GameText.getMenuLabels(114);
			  if (arg.equals(labels[0])) {
				  itemList = this.itemTable[0];
			  }
			  else if (arg.equals(labels[1])) {
				  itemList = this.itemTable[1];
			  }
			  else if (arg.equals(labels[2])) {
				  itemList = this.itemTable[2];
			  }
			  else if (arg.equals(labels[3])) {
				  itemList = this.itemTable[3];
			  }
			  // itemList stays null if the argument matches none of the four labels.
			  images = new Image[itemList.length];
			  itemNames = new String[itemList.length];
			  shopItems = itemList;
			  try{
				  for (int index=0; index < images.length; index++) {
					  images[index]=canvas.loadItemImage(itemList[index]);
					  itemNames[index]=GameText.getMessage(itemList[index]);
				  }
			  }
			  catch(IOException e){
			  }
			  canvas.setTitle(message);
			  canvas.setMode(GameScreen.HUD_CASH);
			  selectedIndex3 = 0;
		  }
		  canvas.loadForm(4008);
		  canvas.repaint();
	  }

	  public void handleShopKey(int key) {
		  if (Canvas.KEY_NUM5==key) {
			  if (8 == selectedIndex3) {
				  changeState(stateMall, null);
				  return;
			  }
			  // A shop item can be owned only once, and ownership is checked before money.
			  if (owned[shopItems[selectedIndex3]]){
				  changeState(stateCheck, GameText.getMessage(5001));
				  return;
			  }
			  else {
				  if (money < costs[shopItems[selectedIndex3]]) {
					  changeState(stateCheck, GameText.getMessage(5000));
					  return;
				  }
				  else {
					  // A purchase stays on the shop screen with no message, and the HUD shows the
					  // new cash.
					  money -= costs[shopItems[selectedIndex3]];	  
					  owned[shopItems[selectedIndex3]] = true;
					  canvas.repaint();
					  return;
				  }
			  }
		  }
		  else {
			  selectedIndex3 = canvas.nextGridIndex(key, images.length, selectedIndex3);
		  }
		  canvas.repaint();
	  }

	  public void drawShop(Graphics g) {
		  String itemInfo = null;
		  if (selectedIndex3 != 8) {
			  // The caption is the item's name followed by its price from costs.
			  itemInfo = itemNames[selectedIndex3]+" $"+
					              costs[shopItems[selectedIndex3]];
		  }
		  canvas.drawItemGrid(images, itemInfo, selectedIndex3, 61,
				              24, g);
		  canvas.drawForm(g);
	  }

	  // --------------------------------------------------------------------------
	  // Minigame: trivia answers and outcomes
	  // --------------------------------------------------------------------------

	  public void showQuiz(Object arg) {
		  // pageIndex wraps after question 24, so the 25 questions repeat in order. page is not
		  // reset, so the cursor starts where the last answer left it.
		  pageTitle = GameText.getQuestion(pageIndex);
		  pageLines[0] = GameText.getAnswer(pageIndex, 1);
		  pageLines[1] = GameText.getAnswer(pageIndex, 2);
		  pageLines[2] = GameText.getAnswer(pageIndex, 3);
		  pageLines[3] = GameText.getAnswer(pageIndex, 4);
		  pageCount = GameText.correctAnswers[pageIndex];
		  pageIndex++;
		  if(pageIndex==25){
			pageIndex=0;
		  }
	      canvas.loadForm(4009);
	      canvas.repaint();
	  }

	  public void handleQuizKey(int key) {
		  if (Canvas.KEY_NUM5==key) {
			  // page is 0-based, so page + 1 is compared with the 1-based correct answer. A right
			  // answer adds beauty/20, which is 5 at beauty 100.
			  if ((page + 1) == pageCount) {
				  score += beauty/20;
			  }
			  // Right or wrong, one answer returns to the screen that opened the quiz, normally
			  // the date menu.
			  changeState(previousState, null);
			  return;
		  }
		  else {
		      // The true flag is passed the same way as for the venue menu.
		      page = canvas.nextMenuIndex(key, pageLines, page, true);
		  }
		  canvas.repaint();
	  }        
	          
	  public void drawQuiz(Graphics g) {
		  canvas.drawWrappedText(pageTitle, 0, 0, 128, 32, g);
		  canvas.drawMenu(pageLines, page, 60, 58, "", true, g);
		  canvas.drawForm(g);
	  }

	  public void showSchool(Object arg) {
		  // Menu and message texts are looked up by number in GameText.
		  canvas.setTitle(GameText.getMessage(107));
		  canvas.setIcon(1001);
		  canvas.loadForm(4008);
		  canvas.repaint();
	  }

	  /**
	   * Menu 107 has four entries. Options 0 and 1 trade stamina for stats. Option 2 goes to the
	   * chat screen, and option 3 returns to the map.
	   */
	  public void handleSchoolKey(int key) {
		  if (Canvas.KEY_NUM5==key) {
			  switch (choiceA) {
			  case 0:
				  if (stamina < 50) {
					  changeState(stateCheck, GameText.getMessage(5003));
				  }
				  else {
					  stamina -= 50;
					  health += 4;
					  // Max stamina follows health: health 104 gives 100 + 52 = 152, never above
					  // 200. Stamina itself is not raised.
					  maxStamina = 100+health/2;
					  if (maxStamina > 200) {
						  maxStamina = 200;
					  }
					  changeState(stateCheck, GameText.getMessage(5007));
				  }
				  return;
			  case 1:
				  if (stamina < 30) {
					  changeState(stateCheck, GameText.getMessage(5003));
				  }
				  else {
					  stamina -= 30;
					  conversation += 5;
					  if (conversation > 500) {
					      conversation = 500;
				      }
					  changeState(stateCheck, GameText.getMessage(5008));
				  }
				  return;
			  case 2:
				  if (stamina < 50) {
					  changeState(stateCheck, GameText.getMessage(5003));
				  }
				  else {
					  stamina -= 50;
					  experience += 60;
					  changeState(stateChat, null);
				  }
				  return;
			  case 3:
				  choiceA = 0;
				  changeState(stateIdle, null);
				  return;
			  default:
		      }
		  }
		  else {
		      String[] menu = GameText.getMenuLabels(107);
		      choiceA = canvas.nextMenuIndex(key, menu, choiceA, false);
		  }
		  canvas.repaint();
	  }

	  public void drawSchool(Graphics g) {
		  String[] menu = GameText.getMenuLabels(107);
		  String message;
		  // A cursor equal to the menu length shows no description; otherwise the effect text of
		  // the selected entry is shown.
		  if (choiceA == menu.length) {
			  message = "";
		  }
		  else {
		      String[] category = GameText.getItemEffects(107);
		      message = category[choiceA];
		  }
		  canvas.drawForm(g);
		  canvas.drawMenu(menu,choiceA, 51, 30, message, false, g);
	  }

	  public void showMall(Object arg) {
		  canvas.setTitle(GameText.getMessage(114));
		  canvas.setIcon(1001);
		  // The HUD goes back to energy mode, since a shop switches it to cash.
		  canvas.setMode(GameScreen.HUD_ENERGY);
		  canvas.loadForm(4008);
		  canvas.repaint();
	  }

	  public void handleMallKey(int key) {
		  String[] menu = GameText.getMenuLabels(114);
		  if (Canvas.KEY_NUM5==key) {
			  switch (choiceB) {
			  case 0:
				  // The label is passed as the argument, and showShop matches it back to a row of
				  // itemTable.
				  changeState(stateShop, menu[0]);
				  return;
			  case 1:
				  changeState(stateShop, menu[1]);
				  return;
			  case 2:
				  changeState(stateShop, menu[2]);
				  return;
			  case 3:
				  changeState(stateShop, menu[3]);
				  return;
			  case 4:
				  choiceB = 0;
				  changeState(stateIdle, null);
				  return;
			  default:
			  }
		  }
		  else {
			  choiceB = canvas.nextMenuIndex(key, menu, choiceB, false);
		  }
		  canvas.repaint();
	  }

	  public void drawMall(Graphics g) {
		  String[] menu = GameText.getMenuLabels(114);
		  canvas.drawMenu(menu, choiceB, 51, 25, "", false, g);
		  canvas.drawForm(g);
	  }

	  public void showHouse(Object arg) {
		  canvas.setTitle(GameText.getMessage(125));
		  canvas.setIcon(1001);
		  // Reseeded on each entry, so the roll is fixed for the whole visit and trying option 1
		  // again in the same visit gives the same result.
		  random = new Random(System.currentTimeMillis());
		  rolled = Math.abs(random.nextInt() % 100);
		  armorId=4011;
		  canvas.loadForm(4009);
		  canvas.repaint();
	  }

	  public void handleHouseKey(int key) {
		  if (Canvas.KEY_NUM5==key) {
			  // Option 0 is a chat that costs 70 stamina and gives 90 experience.
			  switch (choiceIndex) {
			  case 0:
				  if (stamina < 70) {
					  changeState(stateCheck, GameText.getMessage(5003));
				  }
				  else {
					  stamina -= 70;
					  experience += 90;
					  changeState(stateChat, null);
				  }
				  return;
			  case 1:
				  // The second option needs the asked-out flag, a roll of 30 or more (about 70% of
				  // entries), and at least 6 days left.
				  if (askedOut && rolled >= 30) {
					  if (days < 6) {
						  changeState(stateCheck, GameText.getMessage(5020));
					  }
					  else {
						  if (stamina <70) {
							  changeState(stateCheck, GameText.getMessage(5003));
						  }
						  else {
							  stamina -= 70;
							  experience += 90;
							  changeState(stateVenues, null);
						  }
					  }
				  }
				  else {
					  changeState(stateCheck, GameText.getMessage(5016));
				  }
				  return;
			  case 2:
				  choiceIndex = 0;
				  changeState(stateIdle, null);
				  return;
			  default:
			  }
		  }
		  else {
			  String[] menu = GameText.getMenuLabels(125);
		      choiceIndex = canvas.nextMenuIndex(key, menu, choiceIndex, false);
		  }
		  canvas.repaint();
	  }

	  public void drawHouse(Graphics g) {
		  String[] menu = GameText.getMenuLabels(125);
		  String message = "";
		  // Any cursor below the menu length shows its effect text.
		  if (choiceIndex < menu.length) {
		      String[] category = GameText.getItemEffects(125);
		      message = category[choiceIndex];
		  }
		  canvas.drawForm(g);
		  canvas.drawMenu(menu, choiceIndex, 51, 30, message, false, g);
	  }

	  /**
	   * The first visits play story scenes 1 and 2 in turn. The first visit while holding item 16
	   * before the asked-out flag plays scene 3 and consumes the item. Each flag is set after
	   * changeState, so the scene's show method still sees the old value.
	   */
	  public void showChat(Object arg) { 
		  if(!metFriend){
			  changeState(stateScene, new Integer(1));
			  metFriend=true;
			  return;
		  }
		  else if(!flagW){
			  changeState(stateScene, new Integer(2));
			  flagW=true;
			  return;
		  }
		  if(!askedOut&&owned[16]){
			  changeState(stateScene, new Integer(3));
			  askedOut=true;
			  owned[16]=false;
			  return;
		  }
		  // The visit state is reset only on a fresh entry, not when coming back from a message or
		  // the gift list.
		  if (stateCheck != previousState &&
			  stateGifts != previousState) {
			      canvas.setIcon(1001);
				  armorId=4010;
				  returnTo=previousState;
				  flagTaken=false;
				  trainingDone=false;
		      }
		  canvas.loadForm(4009);
		  canvas.repaint();
	  }

	  public void handleChatKey(int key) {
		  String[] menu = GameText.getMenuLabels(126);
		  if (Canvas.KEY_NUM5==key) {
			  switch (choiceState) {
			  case 0:
				  if (!flagTaken) {
			    	  // A fact comes from GameText for a random int, once per visit; later tries
			    	  // show a fixed message.
			    	  changeState(stateCheck, GameText.getRandomFact(random.nextInt()));
			    	  flagTaken = true;
				  }
				  else {
				      changeState(stateCheck, GameText.getMessage(5031));
				  }
				  return;
			  case 1:
				  // Gifts return here by previousState, and showChat then skips the per-visit
				  // reset.
				  changeState(stateGifts, null);
				  return;
			  case 2:
				  choiceState = 0;
				  changeState(returnTo, null);
				  return;
			  default:
		      }
		  }
		  else {
		      choiceState = canvas.nextMenuIndex(key, menu, choiceState, false);
		  }
		  canvas.repaint();
	  }

	  public void drawChat(Graphics g) {
		  canvas.drawMenu(GameText.getMenuLabels(
				          126), choiceState, 51,
				          27, "", false, g);
		  canvas.drawForm(g);
	  }

	  // --------------------------------------------------------------------------
	  // State screen: messages
	  // --------------------------------------------------------------------------

	  public void setMessage(Object arg) {
		  // The argument must be a String or null; the message screen draws it wrapped.
		  message = (String)arg;
		  canvas.repaint();
	  }

	  public void handleMessageKey(int key) {
		  // Only key 5 leaves, and it goes back to the screen that raised the message. Other keys
		  // are ignored without a repaint.
		  if (Canvas.KEY_NUM5==key) {
			  changeState(previousState, null);
			  return;
		  }
	  }

	  public void drawMessage(Graphics g) {
		  canvas.drawForm(g);
		  canvas.drawWrappedText(message, 49, 27, 78, 48, g);
	  }

	  public void showFitness(Object arg) {
		  canvas.setTitle(GameText.getMessage(111));
		  canvas.setIcon(1001);
		  canvas.loadForm(4008);
		  canvas.repaint();
	  }

	  /**
	   * Option 1 reports the health gained after "HP: +". Option 2 earns 60%
	   * of conversation, so conversation 100 gives $60.
	   */
	  public void handleFitnessKey(int key) {
		  if (Canvas.KEY_NUM5==key) {
			  switch (choiceMenu) {
			  case 0:
				  if (stamina < 80) {
					  changeState(stateCheck, GameText.getMessage(5003));
				  }
				  else {
					  stamina -= 80;
					  health += 12;
					  // Health 112 gives 100 + 56 = 156, never above 200.
					  maxStamina = 100+health/2;
					  if (maxStamina > 200) {
						  maxStamina = 200;
					  }
					  changeState(stateCheck, GameText.getMessage(5009));
				  }
				  return;
			  case 1:
				  if (money < 200) {
					  changeState(stateCheck, GameText.getMessage(5000));
				  }
				  else {
					  money -= 200;
					  health += 4;
					  maxStamina = 100+health/2;
					  if (maxStamina > 200) {
						  maxStamina = 200;
					  }
					  changeState(stateCheck,
							  GameText.getMessage(5010)+"HP: +4");
				  }
				  return;
			  case 2:
				  if (stamina < 50) {
					  changeState(stateCheck, GameText.getMessage(5003));
				  }
				  else {
					  stamina -= 50;
					  // Multiplying first keeps precision until the end: conversation 105 gives
					  // 6300 / 100 = 63.
					  int bonus = 60*conversation/100;
					  money += bonus;
					  changeState(stateCheck,
							  GameText.getMessage(5017)+" +$"+bonus);
				  }
				  return;
			  case 3:
				  choiceMenu = 0;
				  changeState(stateIdle, null);
				  return;
			  default:
			  }
		  }
		  else {
		      String[] menu = GameText.getMenuLabels(111);
		      choiceMenu = canvas.nextMenuIndex(key, menu, choiceMenu, false);
		  }
		  canvas.repaint();
	  }

	  public void drawFitness(Graphics g) {
		  String[] menu = GameText.getMenuLabels(111);
		  String message;
		  if (choiceMenu == menu.length) {
			  message = "";
		  }
		  else {
		      String[] category = GameText.getItemEffects(111);
		      message = category[choiceMenu];
		  }
		  canvas.drawForm(g);
		  canvas.drawMenu(menu, choiceMenu, 51, 30, message, false, g);
	  }

	  public void buildDressUpList(Object arg) {
		  // The cursor starts on the first grid cell each time.
		  selected = 0; 
		  if (itemList != null) {
			  itemList.removeAllElements();
		  }
		  else {
			  itemList = new Vector();
		  }
		  for (int index=0; index < 18; index++) {
			  // Only owned items of level 0 are gear.
			  if (0 == levels[index] && owned[index]) {
				  itemList.addElement(new Integer(index));
			  }
		  }
		  images = new Image[itemList.size()]; 
		  try {
			  for (int index=0; index < images.length; index++) {
			      images[index] = canvas.loadItemImage(((Integer)itemList.
								  					   elementAt(index)).intValue());
			  }
		  }
		  catch(IOException e){
		  }
		  canvas.loadForm(4008);
		  canvas.repaint();
	  }

	  public void handleDressUpKey(int key) {
		  if (Canvas.KEY_NUM5==key) {
			  if (8 == selected) {
				  changeState(stateHome, null);
				  return;
			  }
			  // Item numbers 0 to 2 set a gear flag and 3 to 7 become the weapon. The player stays
			  // on this screen to equip more, and 8 leaves for home.
			  int itemId=4000+((Integer)itemList.elementAt(selected)).intValue();
			  switch(itemId){
			  case 4000:
				  hasMedkit=true;
				  break;
			  case 4001:
				  hasMap=true;
				  break;
			  case 4002:
				  hasKey=true;
				  break;
			  case 4003:
			  case 4004:
			  case 4005:
			  case 4006:
			  case 4007:
				  weaponId=itemId;
				  break;
			  default:
			  }
			  canvas.loadForm(4008);
		  }
		  else {
		      selected = canvas.nextGridIndex(key, images.length, selected);
		  }
		  canvas.repaint();
	  }

	  public void drawDressUpList(Graphics g) {
		  String message = null;
		  if (selected != 8) {
			  // The description is looked up by item number.
			  message = GameText.getMessage(((Integer)itemList.
					                        elementAt(selected)).intValue());
		  }
		  canvas.drawItemGrid(images, message, selected, 61,
				              24, g);
		  canvas.drawForm(g);
	  }

	  /**
	   * The first show after a date ends returns to the map. On entry from the activity menu,
	   * it sets a time limit of 80 + (160 - days) (days 50 gives 190) and one quiz try per full
	   * 100 conversation.
	   */
	  public void showDate(Object arg) {
		  if(flagPending){
			  flagPending=false;
			  changeState(stateIdle, null);
			  return;
		  }
		  if(previousState==stateVenues){
			  // Fewer days left means a larger limit, so the same score is a smaller percentage
			  // late in the game.
			  timeLimit=80+(160-days);
			  // Integer division: conversation 250 gives 2 tries, and below 100 gives none.
			  tries=conversation/100;
			  flagDone=false;
			  flagPending=false;
			  canvas.setTitle((String)arg);
			  canvas.setMode(GameScreen.HUD_BLISS);
			  armorId=4011;
			  choiceC=0;
		  }
		  canvas.loadForm(4009);
		  canvas.repaint();
	  }

	  public void handleDateKey(int key) {
		  String[] menu = GameText.getMenuLabels(122);
		  if (Canvas.KEY_NUM5==key) {
			  switch (choiceC) {
			  case 0:
				  // Each try spends one quiz, and the quiz returns here by previousState.
				  if (tries > 0) {
					  tries--;
					    changeState(stateQuiz, null);
				  }
				  else {
					  changeState(stateCheck, GameText.getMessage(5018));
				  }
				  return;
			  case 1:
				  changeState(stateGifts, null);
				  return;
			  case 2:
				  changeState(stateInventory, null);
				  return;
			  case 3:
				  if (!flagDone){
					  // Score as a percentage of the time limit, as Leave measures it: 75 or more
					  // gives the higher reward.
					  if ((score*100/timeLimit) >= 75) {
						  score += beauty/10;
						  gained += beauty/10;
					  }
					  else {
						  score += beauty/20;
						  gained += beauty/20;
					  }
					  changeState(stateCheck, GameText.getMessage(5022));
					  flagDone = true;
				  }
				  else {
					  changeState(stateCheck, GameText.getMessage(5023));
				  }
				  return;
			  case 4:
				  // For example score 150, bonus 180 and gained 98 give 98 + 150 + 9 = 257
				  // experience, and 150 * 100 / 190 is 78, above 75, so the best message follows
				  // with the gained figure.
				  gained += score+getBonus()/20;
				  experience += gained;
				  // The message returns here, and showDate sees the flag and goes on to the map,
				  // so the date ends after the message.
				  flagPending=true;
				  int result = score*100/timeLimit;
				  canvas.loadForm(4009);
				  if (result > 75) {
					  changeState(stateCheck, GameText.getMessage(5027)+
							                  gained+")");
				  }
				  else if (result > 50) {
					  changeState(stateCheck, GameText.getMessage(5028)+
							                  gained+")");
				  }
				  else {
					  changeState(stateCheck, GameText.getMessage(5029)+
							                  gained+")");
				  }
				  return;
			  default:
				  break;
			  }
		  }
		  else {
		      choiceC = canvas.nextMenuIndex(key, menu, choiceC, false);
		  }
		  canvas.repaint();
	  }

	  public void drawDate(Graphics g) {
		  canvas.drawMenu(GameText.getMenuLabels(
				          122), choiceC, 51,
				          27, "", false, g);
		  canvas.drawForm(g);
	  }

	  public void showClub(Object arg) {
		  canvas.setTitle(GameText.getMessage(121));
		  canvas.setIcon(1001);
		  canvas.loadForm(4008);
		  canvas.repaint();
	  }

	  public void handleClubKey(int key) {
		  if (Canvas.KEY_NUM5==key) {
			  switch (menuChoice) {
			  case 0:
				  if (stamina < 40) {
					  changeState(stateCheck, GameText.getMessage(5003));
				  }
				  else {
					  stamina -= 40;
					  // With only beauty 100 counting, the bonus is 100 and the pay is 40 * 100 /
					  // 100 = 40.
					  int funds = 40*getBonus()/100;
					  money += funds;
					  String message = GameText.getMessage(5011)+
					                   "  +$"+funds;
					  System.out.println(message);
					  changeState(stateCheck, message);
				  }
				  return;
			  case 1:
				  if (money < 10) {
					  changeState(stateCheck, GameText.getMessage(5000));
				  }
				  else {
					  // Coffee can be had once until the next rest clears hadCoffee.
					  if (hadCoffee) {
						  changeState(stateCheck,
								  GameText.getMessage(5021));
					  }
					  else {
						  money -= 10;
						  // Stamina is raised and then clipped, so at most max stamina is reached.
						  stamina += 40;
						  hadCoffee=true;
						  if (stamina > maxStamina) {
						      stamina = maxStamina;
					      }
						  changeState(stateCheck, GameText.getMessage(5012));
					  }
				  }
				  return;
			  case 2:
				  if (stamina < 50) {
					  changeState(stateCheck, GameText.getMessage(5003));
				  }
				  else if (money < 40) {
					  changeState(stateCheck, GameText.getMessage(5000));
				  }
				  else {
					  stamina -= 50;
					  money -= 40;
					  conversation += 5;
					  beauty += 10;
					  // Conversation and beauty are both capped at 500.
					  if (conversation > 500) {
						  conversation = 500;
					  }
					  if (beauty > 500) {
						  beauty = 500;
					  }
					  changeState(stateCheck, GameText.getMessage(5013));
				  }
				  return;
			  case 3:
				  if (stamina < 80) {
					  changeState(stateCheck, GameText.getMessage(5003));
				  }
				  else if (money < 550) {
					  changeState(stateCheck, GameText.getMessage(5000));
				  }
				  else {
					  stamina -= 80;
					  money -= 550;
					  conversation += 50;
					  if (conversation > 500) {
						  conversation = 500;
					  }
					  changeState(stateCheck, GameText.getMessage(5014));
				  }
				  return;
			  case 4:
				  if (stamina < 60) {
					  changeState(stateCheck, GameText.getMessage(5003));
				  }
				  else if (money < 350) {
					  changeState(stateCheck, GameText.getMessage(5000));
				  }
				  else {
					  stamina -= 60;
					  money -= 350;
					  beauty += 35;
					  if (beauty > 500) {
						  beauty = 500;
					  }
					  changeState(stateCheck, GameText.getMessage(5015));
				  }
				  return;
			  case 5:
				  menuChoice = 0;
				  changeState(stateIdle, null);
				  return;
			  default:
			  }
		  }
		  else {
		      String[] menu = GameText.getMenuLabels(121);
		      menuChoice = canvas.nextMenuIndex(key, menu, menuChoice, false);
		  }
		  canvas.repaint();
	  }

	  public void drawClub(Graphics g) {
		  String[] menu = GameText.getMenuLabels(121);
		  String message;
		  if (menuChoice == menu.length) {
			  message = "";
		  }
		  else {
		      String[] category = GameText.getItemEffects(121);
		      message = category[menuChoice];
		  }
		  canvas.drawForm(g);
		  canvas.drawMenu(menu, menuChoice, 50, 21, message, false, g);
	  }

	  public void showVenues(Object arg) {
		  // Each date starts here, so its score, gained experience and cursor are zeroed.
		  canvas.setTitle(GameText.getMessage(123));
		  canvas.setIcon(1001);
		  trainIndex=0;
		  gained=0;
		  score=0;
		  canvas.repaint();
	  }

	  public void handleVenueKey(int key) {
		  if (Canvas.KEY_NUM5==key) {
			  switch(trainIndex){
		  	  case 0:
		  		  // A matching weapon sets score to getBonus()/20, replacing it rather than
		  		  // adding, and adds getBonus()/10 to gained. With weapon 4004 at venue 2 and
		  		  // beauty 100, the bonus is 180, so score is 9 and gained is 18 + 80 = 98.
		  		  if(4007==weaponId){
		  			  score=getBonus()/20;
		  			  gained+=getBonus()/10;
		  		  }
		  		  gained+=20;
		  		  days--;
		  		  break;
		  	  case 1:
		  		  if(4007==weaponId){
		  			  score=getBonus()/20;
		  			  gained+=getBonus()/10;
		  		  }
		  		  gained+=40;
		  		  days--;
			  	  break;
		  	  case 2:
		  		  if(4004==weaponId){
		  			  score=getBonus()/20;
		  			  gained+=getBonus()/10;
		  		  }
		  		  gained+=80;
		  		  days--;
			  	  break;
		  	  case 3:
		  		  if(4005==weaponId){
		  			  score=getBonus()/20;
		  			  gained+=getBonus()/10;
		  		  }
		  		  gained+=140;
		  		  days--;
			  	  break;
			  case 4:
		  		  if(4006==weaponId){
		  			  score=getBonus()/20;
		  			  gained+=getBonus()/10;
		  		  }
		  		  gained+=300;
		  		  days-=2;
				  break;
			  case 5:
		  		  if(4006==weaponId){
		  			  score=getBonus()/20;
		  			  gained+=getBonus()/10;
		  		  }
		  		  gained+=400;
		  		  days-=4;
				  break;
			  default:
			  }
			  // The venue index is kept for the inventory check, and its label becomes the date
			  // screen's title through showDate.
			  lastAction=trainIndex;
	          String[] menu = GameText.getMenuLabels(123);
			  changeState(stateDate, menu[trainIndex]);
		  }
		  else {
			  String[] menu = GameText.getMenuLabels(123);
			  // The true flag is passed as for the quiz menu.
			  trainIndex = canvas.nextMenuIndex(key, menu, trainIndex, true);
		  }
		  canvas.repaint();
	  }

	  public void drawVenues(Graphics g) {
		  String[] menu = GameText.getMenuLabels(123);
		  canvas.drawMenu(menu, trainIndex, 10, 25, "", true, g);
	  }

	  void showHome(Object arg) {
		  canvas.setTitle(GameText.getMessage(102));
		  canvas.setIcon(1001);
		  canvas.loadForm(4008);
		  canvas.repaint();
	  }

	  void handleHomeKey(int key) {
		  if (Canvas.KEY_NUM5==key) {
			  switch (menuOption) {
			  // A rest refills stamina, clears the temporary gear flags and the coffee limit,
			  // restores the starting weapon and spends a day.
			  case 0:
				  stamina=maxStamina;
				  hasMap=false;
				  hasKey=false;
				  hasMedkit=false;
				  hadCoffee=false;
				  weaponId=4003;
				  days--;
				  // When days reaches 47 and that resource cannot be found on the class path,
				  // scene 7 plays instead of the day message, and it ends in stateQuit.
				  if (47 == days) {
					  if(null==getClass().getResourceAsStream("/cinematic_-_airport.png")){
						  changeState(stateScene, new Integer(7));
						  return;
					  }
				  }
				  if (0 == days) {
					  // Only a rest can reach this check. Below 4500 experience plays scene 4,
					  // below 6000 scene 5, otherwise scene 6, and each one quits at the end.
					  if (experience < 4500){
				          changeState(stateScene, new Integer(4));
					  }
					  else if (experience < 6000){
						  changeState(stateScene, new Integer(5));
					  }
					  else {
						  changeState(stateScene, new Integer(6)); 
					  }
				  }
				  else {
		              changeState(stateCheck, GameText.getMessage(5002)+days);
				  }
				  return;
			  case 1:
				  // This option needs flagW and costs 10 stamina for 10 experience.
				  if(flagW){
					  if (stamina < 10) {
						  changeState(stateCheck, GameText.getMessage(5003));
					  }
					  else {
						  stamina -= 10;
						  experience+=10;
				          changeState(stateCheck, GameText.getMessage(5004));
					  }
				  }
				  else{
					  changeState(stateCheck, GameText.getMessage(5024));
				  }
				  return;
			  case 2:
				  if (stamina < 10) {
					  changeState(stateCheck, GameText.getMessage(5003));
				  }
				  else {
					  stamina -= 10;
			          changeState(stateDressUp, null);
				  }
				  return;
			  case 3:
				  // Item 16 can be held only once; buying it costs 10 stamina and 10 money, and
				  // showChat uses it up in scene 3.
				  if (owned[16]) {
				      changeState(stateCheck, GameText.getMessage(5026));
				  }
				  else {
					  if (stamina < 10) {
						  changeState(stateCheck, GameText.getMessage(5003));
					  }
					  else if (money < 10) {
						  changeState(stateCheck, GameText.getMessage(5000));
					  }
					  else {
						  stamina -= 10;
						  money -= 10;
						  changeState(stateCheck, GameText.getMessage(5005));
						  owned[16] = true;
					  }
				  }
				  return;
			  case 4:
				  // Write the whole game state into the record store
				  ByteArrayOutputStream baos = new ByteArrayOutputStream();
				  DataOutputStream dos = new DataOutputStream(baos);
			      try{
					// Must stay in the same order as the reads in loadGame. currentState is always
					// stateHome here.
					for (int index1=0; index1 < 18; index1++) {
				      dos.writeBoolean(owned[index1]);
			      }
				  dos.writeInt(money);
			      dos.writeInt(stamina);
			      dos.writeInt(maxStamina);
			      dos.writeInt(conversation);
			      dos.writeInt(beauty);
			      dos.writeInt(health);
			      dos.writeInt(experience);
			      dos.writeInt(days);
			      dos.writeInt(weaponId);
			      dos.writeInt(armorId);
			      dos.writeBoolean(hasMedkit);
			      dos.writeBoolean(hasMap);
			      dos.writeBoolean(hasKey);
			      dos.writeBoolean(trainingDone);
			      dos.writeBoolean(metFriend);
			      dos.writeBoolean(flagW);
			      dos.writeBoolean(askedOut);
			      dos.writeBoolean(hadCoffee);
			      dos.writeInt(currentState);
			      dos.writeInt(previousState);
				  RecordStore rs = null; 
				  try {
					  rs = RecordStore.openRecordStore("boyfriend", true);
					  byte[] data = baos.toByteArray();
					  // Record 1, which loadGame reads, is written over in place, so the old save
					  // stays until the new one is written.
					  if (0 == rs.getNumRecords()) {
						  rs.addRecord(data,0,data.length);
					  }
					  else {
						  rs.setRecord(1,data,0,data.length);
					  }
					  rs.closeRecordStore();
					  data=null;
					  // The success message appears only when the record was written; a failure
					  // closes the store and shows nothing.
					  changeState(stateCheck, GameText.getMessage(5030));
				  } catch (RecordStoreException e) {
					  closeStore(rs);
				  }
				  dos.close();
				  baos.close();
			      } catch(IOException e) {
			      }
				  baos=null;
				  dos=null;
				  System.gc();
				  return;
			  case 5:
				  menuOption = 0;
				  changeState(stateIdle, null);
				  return;
			  default:
			  }
		  }
		  else { 
			  String[] menu = GameText.getMenuLabels(102);
			  menuOption = canvas.nextMenuIndex(key, menu, menuOption, false);
		  }
		  canvas.repaint();
	  }

	  void drawHome(Graphics g) {
		  String[] menu = GameText.getMenuLabels(102);
		  String message;
		  if (menuOption == menu.length) {
			  message = "";
		  }
		  else {
		      String[] category = GameText.getItemEffects(102);
		      message = category[menuOption];
		  }
		  canvas.drawForm(g);
		  canvas.drawMenu(menu, menuOption, 55, 21, message, false, g);
	  }

	  void showMap(Object arg) {
		  // Show step of the map, stateIdle. The mascot picture, item 19, replaces whatever images
		  // held, so any item list must be rebuilt on return.
		  String[] menu = GameText.getMenuLabels(103);
		  canvas.setTitle(menu[menuIndex]);
		  canvas.setMode(GameScreen.HUD_ENERGY);
		  canvas.setIcon(1000);
			try {
				images = new Image[1];
				images[0] = canvas.loadItemImage(19);
			} catch(IOException e) {
			}
			updateMascot();
		  }

	  /**
	   * Keys 8 and 6 move forward and keys 2 and 4 move back, wrapping within 0 to 5. Option 5
	   * needs the asked-out flag.
	   */
	  void handleMapKey(int key) {
		if (Canvas.KEY_NUM8 == key ||
			Canvas.KEY_NUM6 == key) {
		    menuIndex++;
			if (menuIndex > 5) {
			    menuIndex=0;
			}
		} else if (Canvas.KEY_NUM2 == key || Canvas.KEY_NUM4 == key) {
		    menuIndex--;
			if (menuIndex < 0) {
			    menuIndex = 5;
			}
		}
		else if (Canvas.KEY_NUM5==key) {
	  		switch (menuIndex) {
			case 0:
				  changeState(stateHome, null);
				  break;
			case 1:
				  changeState(stateMall, null);
				  break;
  			case 2:
				  changeState(stateClub, null);
				  break;
 			case 3:
				  changeState(stateFitness, null);
				  break;
  			case 4:
				  changeState(stateSchool, null);
				  break;
  			case 5:
  				if(askedOut){
  					changeState(stateHouse, null);
  				}
  				else{
  					changeState(stateCheck, GameText.getMessage(5025));
  				}
  				break;
			default:
		    }
	  		// Selecting a location leaves the mascot where it is; only moves reach updateMascot
	  		// below.
	  		return;
      	}
    	updateMascot();
	  }

	  public void drawMascot(Graphics g) {
		  // Draws only the mascot picture at its current position.
		  g.drawImage(images[0], mascotX, mascotY,
			  	  Graphics.LEFT | Graphics.TOP);
	  }

	  // The timer's bounce and a map key's move are synchronized, so neither overwrites the other.
	  synchronized void bounceMascot() {
		  // Called from the timer on the map. Starting at Y 75 with step 3, the mascot goes to 78,
		  // then 75, and so on.
		  mascotY += bounceStep;
		  bounceStep *= -1;
		  canvas.repaint();
	  }

	  /**
	   * Places the mascot over each map location and resets its Y, which also cancels any bounce
	   * offset. The bounce starts downwards again, as it does at the start.
	   */
	  synchronized void updateMascot() {
		  String[] menu = GameText.getMenuLabels(103);
		  canvas.setTitle(menu[menuIndex]);
		  // Forcing the step positive means the first bounce after a move is always downward.
		  bounceStep = Math.abs(bounceStep);
		  switch(menuIndex){
  			case 0:
				  mascotX=84;
				  mascotY=75;
				  break;
			case 1:
				  mascotX=8;
				  mascotY=28;
				  break;
  			case 2:
  				mascotX=42;
  				mascotY=27;
				  break;
 			case 3:
  				mascotX=57;
  				mascotY=39;
				  break;
  			case 4:
  				mascotX=82;
  				mascotY=18;
				  break;
  			case 5:
  				mascotX=106;
  				mascotY=57;
				  break;
			default:
	    }
  		return;
	  }

	  void dispatchShow(Object arg) {
		  // A state with no case here, such as stateCredits, changes the fields but prepares no
		  // screen.
		  switch (currentState) {
		      case stateHouse:
		    	  showHouse(arg);
		    	  break;
		      case stateScene:
		    	  showScene(arg);
		    	  break;
		      case stateCheck:
		    	  setMessage(arg);
		    	  break;
		      case stateFitness:
		    	  showFitness(arg);
		    	  break;
		      case stateTitle:
		    	  resumeCanvas(arg);
		    	  break;
		      case stateMall:
		    	  showMall(arg);
		    	  break;
		      case stateDressUp:
		    	  buildDressUpList(arg);
		    	  break;
		      case stateVenues:
		    	  showVenues(arg);
		    	  break;
		      case stateChat:
		    	  showChat(arg);
		    	  break;
		      case stateQuit:
		    	  quit(arg);
		    	  break;
		      case stateShop:
		    	  showShop(arg);
		    	  break;
		      case stateClub:
		    	  showClub(arg);
		    	  break;
		      case stateHome:
		    	  showHome(arg);
		    	  break;
		      case stateQuiz:
		    	  showQuiz(arg);
		    	  break;
		      case stateSchool:
		    	  showSchool(arg);
		    	  break;
		      case stateMainMenu:
		    	  showMainMenu(arg);
		    	  break;
		      case stateDate:
		    	  showDate(arg);
		    	  break;
		      case stateInventory:
		    	  showInventory(arg);
		    	  break;
		      case stateIdle:
		    	  showMap(arg);
		    	  break;
		      case stateGifts:
		    	  showGifts(arg);
		    	  break;
		      default:
		    	  break;
		      }
		  }

	    void dispatchKey(int key) {
		  // stateMainMenu, stateQuit and stateCredits have no key handler here, so keys in those
		  // states are dropped.
		  switch (currentState) {
		      case stateHouse:
		    	  handleHouseKey(key);
		    	  break;
		      case stateScene:
		    	  advanceText(key);
		    	  break;
		      case stateCheck:
		    	  handleMessageKey(key);
		    	  break;
		      case stateTitle:
		    	  exitToMenu(key);
		    	  break;
		      case stateMall:
		    	  handleMallKey(key);
		    	  break;
		      case stateDressUp:
		    	  handleDressUpKey(key);
		    	  break;
		      case stateVenues:
		    	  handleVenueKey(key);
		    	  break;
		      case stateChat:
		    	  handleChatKey(key);
		    	  break;
		      case stateShop:
		    	  handleShopKey(key);
		    	  break;
		      case stateClub:
		    	  handleClubKey(key);
		    	  break;
		      case stateHome:
		    	  handleHomeKey(key);
		    	  break;
		      case stateQuiz:
		    	  handleQuizKey(key);
		    	  break;
		      case stateSchool:
		    	  handleSchoolKey(key);
		    	  break;
		      case stateDate:
		    	  handleDateKey(key);
		    	  break;
		      case stateInventory:
		    	  handleInventoryKey(key);
		    	  break;
		      case stateIdle:
		    	  handleMapKey(key);
		    	  break;
		      case stateGifts:
		    	  handleGiftKey(key);
		    	  break;
		      case stateFitness:
	    	  	  handleFitnessKey(key);
		    	  break;
		      default:
		    	  break;
		      }
		  }

		void dispatchDraw(Graphics g) {
		  // The states drawn here must match the key handlers above, or a screen would take keys
		  // without drawing.
		  switch (currentState) {
		      case stateHouse:
		    	  drawHouse(g);
		    	  break;
		      case stateScene:
		    	  drawScene(g);
		    	  break;
		      case stateCheck:
		    	  drawMessage(g);
		    	  break;
		      case stateTitle:
		    	  drawTitle(g);
		    	  break;
		      case stateMall:
		    	  drawMall(g);
		    	  break;
		      case stateDressUp:
		    	  drawDressUpList(g);
		    	  break;
		      case stateVenues:
		    	  drawVenues(g);
		    	  break;
		      case stateChat:
		    	  drawChat(g);
		    	  break;
		      case stateShop:
		    	  drawShop(g);
		    	  break;
		      case stateClub:
		    	  drawClub(g);
		    	  break;
		      case stateHome:
		    	  drawHome(g);
		    	  break;
		      case stateQuiz:
		    	  drawQuiz(g);
		    	  break;
		      case stateSchool:
		    	  drawSchool(g);
		    	  break;
		      case stateDate:
		    	  drawDate(g);
		    	  break;
		      case stateInventory:
		    	  drawItemList(g);
		    	  break;
		      case stateIdle:
		    	  drawMascot(g);
		    	  break;
		      case stateGifts:
		    	  drawGiftList(g);
		    	  break;
		      case stateFitness:
		    	  drawFitness(g);
		    	  break;
		      default:
		    	  break;
		      }
		  }

	    public void run() {
		  // Runs on the Timer thread every 300 ms. Only the map bounce and the title countdown
		  // happen here; other states do nothing.
		  switch(currentState){
		  case stateIdle:
			  bounceMascot();
			  break;
		  case stateTitle:
			  tick();
			  break;
		  }
	  }

		// Bonus from worn items and the current weapon, on top of beauty
		int getBonus() {
			// With hasMap, weapon 4004 and beauty 100, the bonus is 40 + 80 + 100 = 220. The
			// starting weapon 4003 adds nothing.
			int bonus = 0;
			if (hasMedkit) {
				bonus += 10;
			}
			if (hasKey) {
				bonus += 20;
			}
			if (hasMap) {
				bonus += 40;
			}
			switch(weaponId){
			case 4004: case 4005:
				bonus += 80;
				break;
			case 4006: case 4007:
				bonus += 40;
				break;
			default:
			}
			bonus += beauty;
			return bonus;
		}
}
