/*
 * Provides the MIDP canvas that owns the root layer and drives the game loop. Key callbacks become
 * InputEvents tagged 2 (press), 3 (release) or 4 (repeat), which are queued only while screen 0 is
 * showing. run re-posts itself with Display.callSerially and does work at most once per 100 ms.
 * Each time it takes one queued event and passes it to every child layer, or uses an idle type-1
 * event to tick layers. paint chooses what to show from GarnoRixMidlet.screen: screen 0 composes
 * the child layers through drawScene, and screen 9 loads a level and switches to screen 0.
 * startGame must be called to start the loop.
 */
package GarnoRix;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable, CommandListener
{
	public static Command endTurnCommand = new Command("End Turn", Command.SCREEN, 3);
	public static Command menuCommand = new Command("Menu", Command.SCREEN, 2);
	public static Command blankCommandOne = new Command("", Command.SCREEN, 1);
	public static Command blankCommandTwo = new Command("", Command.SCREEN, 1);
	/**
	 * A single-tile buffer that drawScene uses to compose tiled layers.
	 */
	private Image backBuffer;
	private Graphics backGraphics;
	private int bufferHeight;
	private int bufferWidth;
	public GarnoRixMidlet game;
	public EventQueue inputQueue = null;
	public long lastRunMillis = 0;
	public Layer rootLayer = null;
	public Display display;
	/**
	 * One shared instance; run overwrites its time each time the queue is empty.
	 */
	private InputEvent idleEvent;
	public int anchorFlags;
	public Graphics currentGraphics;
	public int menuSelection = 0;
	/**
	 * paint passes this to GameUtil.delay once, then clears it.
	 */
	public int pendingDelay = 0;
	public int lastKeyCode;
	public int keyType;
	public int heldAction;
	/**
	 * When true, run keeps looping but stops requesting repaints.
	 */
	public static boolean repaintSuspended = false;
	
	/**
	 * Menu works only from screen 0. It moves to the pause screen (6) and clears the message and
	 * key state. End Turn works only while the cursor is not ticking and no message shows.
	 */
	public void commandAction(Command c, Displayable s)
	  {
	    if (c == menuCommand)
	    {
	      if (GarnoRixMidlet.screen == 0)
	      {
	          keyType = 0;
	          heldAction = 0;
	          GarnoRixMidlet.statusPanel.messageTimer = 0;
	          GarnoRixMidlet.messageId = 0;
	          GarnoRixMidlet.needsRedraw = true;
	          menuSelection = 0; 
	          GarnoRixMidlet.screen = 6; 
	      }
	    }
	    if (c == endTurnCommand) {
	    	if (GarnoRixMidlet.cursor.tickRate == 0) {
	    		if (GarnoRixMidlet.statusPanel.messageTimer == 0)
	    		{
	    	        GarnoRixMidlet.messageId = 0;
	    	        GarnoRixMidlet.turnStep = 0;
	    	        if (GarnoRixMidlet.burstPending)
	    	        {
	    	          GarnoRixMidlet.burstPending = false;
	    	          GarnoRixMidlet.firing = false;
	    	          GarnoRixMidlet.fireTicks = 0;
	    	        }
	    	        GameUtil.endTurn();
	    	        // In gameMode 0 with several players, side 0's turn starts only if the current
	    	        // army is side 1. Single-player games and other modes start side 1.
	    	        if (GarnoRixMidlet.gameMode == 0)
	    	        {
	    	          if (GarnoRixMidlet.playerCount > 1)
	    	          {
	    	            if (GarnoRixMidlet.army.side == 1)
	    	            {
	    	              GameUtil.startTurn(GarnoRixMidlet.canvas.rootLayer.children, 0);
	    	            }
	    	            GarnoRixMidlet.firing = false;
	    	          }
	    	          else
	    	          {
	    	            GameUtil.startTurn(GarnoRixMidlet.canvas.rootLayer.children, 1);
	    	          }
	    	        }
	    	        else
	    	        {
	    	          GameUtil.startTurn(GarnoRixMidlet.canvas.rootLayer.children, 1);
	    	        }
	    	        GarnoRixMidlet.statusPanel.refresh();
	    	        GameUtil.moveCursor(GarnoRixMidlet.player.cursor.x, GarnoRixMidlet.player.cursor.y);
	    	      }
	    	}
	    }
	   
	  }

  /**
   * The root layer gets a mutable image the size of the canvas; children draw into it off-screen
   * and paint copies it to the display.
   */
  public GameCanvas(GarnoRixMidlet game)
  {
    this.game = game;
    display = Display.getDisplay(game);
    inputQueue = new EventQueue();
    rootLayer = new Layer();
    // Type 1 marks the idle tick event that run uses when the queue is empty.
    idleEvent = new InputEvent(rootLayer, 1, 0, 0);
    rootLayer.size = new Point(getWidth(), getHeight());
    rootLayer.children = new Vector<Layer>();
    rootLayer.image = Image.createImage(rootLayer.size.x, rootLayer.size.y);
    rootLayer.graphics = rootLayer.image.getGraphics();
    Graphics graphics = rootLayer.graphics;
    anchorFlags = Graphics.TOP | Graphics.LEFT;
    bufferWidth = GarnoRixMidlet.tileSize.x;
    bufferHeight = GarnoRixMidlet.tileSize.y;
    backBuffer = Image.createImage(bufferWidth, bufferHeight);
    backGraphics = backBuffer.getGraphics();
    setCommandListener(this);
  }

  /**
   * Being hidden during play (screen 0) opens the pause screen; on other screens only the key
   * state is reset.
   */
  public void hideNotify()
  {
    if (GarnoRixMidlet.screen == 0)
    {
    	System.out.println("fogo");
      keyType = 0;
      heldAction = 0;
      GarnoRixMidlet.needsRedraw = true;
      menuSelection = 0;
      GarnoRixMidlet.screen = 6;
    }
    else
    {
      keyType = 0;
      heldAction = 0;
      GarnoRixMidlet.needsRedraw = true;
      menuSelection = 0;
    }
  }

  public void showNotify()
  {
    keyType = 0;
    heldAction = 0;
  }

  public void keyPressed(int keyCode)
  {
    dispatchKey(2, keyCode);
  }

  public void keyReleased(int keyCode)
  {
    dispatchKey(3, keyCode);
  }

  public void keyRepeated(int keyCode)
  {
    dispatchKey(4, keyCode);
  }

  /**
   * A press is recorded first. Fire or 5 while a message shows only dismisses the message and is
   * not queued. All event types are queued on screen 0 and dropped on other screens.
   */
  public void dispatchKey(int type, int keyCode)
  {
    if (type == 2)
    {
      keyType = type;
      heldAction = getGameAction(keyCode);
      lastKeyCode = keyCode;
      // fire or 5 dismisses a pending message
      if ((heldAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) && GarnoRixMidlet.statusPanel != null && GarnoRixMidlet.statusPanel.messageTimer > 0)
      {
    	  GarnoRixMidlet.statusPanel.messageTimer = 0;
    	  heldAction = 0;
    	  keyType = 0;
    	  return;
    	 }
    }
      if (GarnoRixMidlet.screen == 0)
    {
        long currentTime = System.currentTimeMillis();
      inputQueue.add(new InputEvent(rootLayer, type, keyCode, currentTime));
    }
  }

  public void paint(Graphics graphics)
  {
    currentGraphics = graphics;
    // The delay runs on the paint call, before anything is drawn.
    if (pendingDelay != 0)
    {
      GameUtil.delay(pendingDelay);
      pendingDelay = 0;
    }
    switch (GarnoRixMidlet.screen)
    {
      case -1:
        graphics.drawImage(rootLayer.image, 0, 0, anchorFlags);
        break;
      // The image copied here is the one drawScene filled on the previous paint; drawScene then
      // redraws it for the next one.
      case 0:
        graphics.drawImage(rootLayer.image, 0, 0, anchorFlags);
        drawScene(graphics);
        break;
      case 1:
        game.showSplash(GarnoRixMidlet.splash);
        break;
      case 2:
        GameUtil.drawScreen(graphics, 20, 20, menuSelection, GameUtil.titleScreen);
        break;
      case 4:
        game.showScreen(GarnoRixMidlet.screenData, 2);
        break;
      case 3:
        game.showScreen(GarnoRixMidlet.screenData, 2);
        break;
      case 6:
        GameUtil.drawScreen(graphics, 20, 20, menuSelection, GameUtil.pauseScreen);
        break;
      case 7:
        game.showScreen(GarnoRixMidlet.screenData, 0);
        break;
      case 8:
        game.showScreen(GarnoRixMidlet.screenData, 2);
        break;
      case 9:
    	  // Level start: screen is set to 0 before loading, and the cursor goes in at index 0 so
    	  // it receives events before the other layers. The map, units and objects for levelIndex
    	  // load in that order, then the player and status panel are appended, the layers are
    	  // ordered and side 0's turn begins.
    	  GarnoRixMidlet.screenData = null;
          GarnoRixMidlet.gameMode = 0;
          GarnoRixMidlet.playerCount = 0;
          System.gc();
          GarnoRixMidlet.screen = 0;
          rootLayer.children.insertElementAt(GarnoRixMidlet.cursor, 0);
          System.gc();
          GarnoRixMidlet.loadMap(GarnoRixMidlet.levelIndex);
          System.gc();
          GarnoRixMidlet.loadUnits(GarnoRixMidlet.levelIndex);
          System.gc();
          GarnoRixMidlet.loadObjects(GarnoRixMidlet.levelIndex);
          System.gc();
          GarnoRixMidlet.player = new Player();
          GarnoRixMidlet.cursor.tickRate = 0;
          rootLayer.children.addElement(GarnoRixMidlet.player);
          rootLayer.children.addElement(GarnoRixMidlet.statusPanel);
          GameUtil.arrangeLayers(rootLayer.children, GarnoRixMidlet.layerOrder, 2);
          GameUtil.startTurn(rootLayer.children, 0);
    	  break;
    }
    
  }

  /**
   * Blocks until GarnoRixMidlet.ready is set from another thread, then loads resources and
   * starts the loop on screen 2.
   */
  public void startGame()
  {
	  // wait until the midlet reports it is ready
	  while(!GarnoRixMidlet.ready) {
		  
	  }
    // Once ready, shared resources and the background load, the title screen (2) is selected, and
    // the first callSerially starts run.
    GarnoRixMidlet.loadResources();
    GameUtil.reset();
    System.gc();
    GameUtil.loadResource("background");
    repaint();
    keyType = 0;
    heldAction = 0;
    GarnoRixMidlet.needsRedraw = true;
	GarnoRixMidlet.screen = 2;
    repaintSuspended = false;
    display.callSerially(this);
  }

  public void exitGame()
  {
    game.notifyDestroyed();
  }

  /**
   * The child count is read once; the events that handleEvent returns are ignored here.
   */
  private void dispatchEvent(InputEvent event)
  {
    int childCount = rootLayer.children.size();
    for (int i = 0; i < childCount; i++)
    {
      Layer child = rootLayer.children.elementAt(i);
      child.handleEvent(child, event);
    }
  }

  /**
   * Clears the root image to black, then for each child runs "show" whether visible or not, so
   * layers such as Hazard can update their position. Only children overlapping the root get "draw"
   * and are copied in.
   */
  public void drawScene(Graphics graphics)
  {
    Graphics rootGraphics = rootLayer.graphics;
    Point rootPos = rootLayer.position;
    Point rootSize = rootLayer.size;
    rootGraphics.setColor(0);
    rootGraphics.fillRect(0, 0, rootSize.x, rootSize.y);
    for (int i = 0; i < rootLayer.children.size(); i++)
    {
      Layer child = rootLayer.children.elementAt(i);
      if (child.parent == null)
      {
        child.parent = rootLayer;
      }
      child.animate(child, "show", graphics);
      if (GameUtil.intersects(child.position, child.size, rootPos, rootSize))
      {
        // The position is read before "draw", so any change "draw" makes shows up on the next
        // frame.
        int layerPosX = child.position.x;
        int layerPosY = child.position.y;
        child.animate(child, "draw", graphics);
        if (child.image != null)
        {
          // A tiled layer draws only one tile's area, mirrored column by column over the
          // background.
          if (child.tiled > 0)
          {
            // draw the image one column at a time, each shifted one pixel further
            int shift = 1 - bufferWidth;
            backGraphics.setClip(0, 0, bufferWidth, bufferHeight);
            // Copies the root image under the layer first, so transparent pixels in the child show
            // the background.
            backGraphics.drawImage(rootLayer.image, -layerPosX, -layerPosY, anchorFlags);
            // Buffer column x shows image column bufferWidth - 1 - x. With 16-by-16 tiles, column
            // 3 shows column 12.
            for (int x = 0; x < bufferWidth; x++)
            {
              backGraphics.setClip(x, 0, 1, bufferHeight);
              backGraphics.drawImage(child.image, shift + x, 0, anchorFlags);
              shift++;
            }
            rootGraphics.drawImage(backBuffer, layerPosX, layerPosY, anchorFlags);
          }
          else
          {
            rootGraphics.drawImage(child.image, layerPosX, layerPosY, anchorFlags);
          }
        }
      }
    }
  }

  /**
   * Calls arriving within 100 ms of the last work do nothing but re-post. Each pass handles at
   * most one queued event, so keys are consumed about one per 100 ms.
   */
  public void run()
  {
    try
    {
      long ms = System.currentTimeMillis();
      if (ms - lastRunMillis > 100)
      {
        if (GarnoRixMidlet.screen == 0)
        {
          InputEvent event = inputQueue.poll();
          if (event == null)
          {
            event = idleEvent;
            event.time = ms;
          }
          
          switch (event.type)
          {
            case 1:
              for (int i = 0; i < rootLayer.children.size(); i++)
              {
                Layer layer = rootLayer.children.elementAt(i);
                // With integer division, tickRate 3 means a tick every 333 ms or more; a layer
                // with tickRate 0 is never ticked.
                if (layer.tickRate > 0 && event.time >= layer.lastTick + 1000 / layer.tickRate)
                {
                  layer.lastTick = event.time;
                  // The layer's own handleEvent result is passed into its updatePosition.
                  layer.updatePosition(layer, layer.handleEvent(layer, event));
                }
              }
              break;
            case 2:
              dispatchEvent(event);
              break;
            // Releases are queued but never handled.
            case 3:
              break;
            case 4:
              dispatchEvent(event);
              break;
          }
        }
        if (!repaintSuspended)
        {
          repaint();
        }
        // Timed after the repaint request, so the 100 ms gap counts from the end of this pass.
        lastRunMillis = System.currentTimeMillis();
      }
      // If anything above throws, this line is skipped and the loop stops after the stack trace.
      display.callSerially(this);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

}
