/*************************************************************************************************
* The servicing task.
*************************************************************************************************/
public class GameTask extends Thread {
  public VirtualShooter vs;
  public long time, time0, processtime, oldtime;
  public int delay, flycnt;
  public static final int period = 100;
 
/**
* An empty constructor: it only creates an instance with no parameters and does not start the task.
*/  
  public GameTask() {
  }

/**
* Initializes the class at the birth: the constructor keeps the link on the VirtualShooter class, remembers
* the start time and starts the task.
*
* @param v The shooter data and game conditions
*/  
  public GameTask(VirtualShooter v) {
    vs = v;
    // Set before start, so the first pass subtracts the time since construction.
    time0=System.currentTimeMillis();
    this.start();
  }

/**
* Periodically refreshes the screen (see class GameScreen) every period milliseconds; the current game mode
* is checked on each pass and the matching screen or state change is performed.
*/
  public void run () {
    while (this.isAlive()) {
      time = System.currentTimeMillis(); 
     
      // Counts the round clock down by the real time since the previous pass, sleep included,
      // because time0 takes this pass's start time at the end of the loop.
      vs.gs.time -= time - time0;
      // Starting is true at zero and during the first starttime ms of a round: with roundtime
      // 60000 and starttime 3000, it holds while time is above 57000.
      if(vs.gs.time <= 0) {
      	vs.gs.time = 0;
      	vs.gs.starting = true;
      }
      else 
      	if(vs.gs.time > vs.gs.roundtime - vs.gs.starttime)
      	    vs.gs.starting = true;
      	else
      		vs.gs.starting = false;
      
      if (vs.gs.mode == GameScreen.MD_GAME) {       // normal game mode
      	if(vs.gs.opponentKind == 1 && vs.gs.activePlayer==1)
      	  vs.gs.shot();
        vs.gs.draw();
      }
      else if (vs.gs.mode == GameScreen.MD_DELAY) {       // players changing mode
      	// Waits 2 s from oldtime, which MD_GUNSHOT sets when the target appears. After the last
      	// player, play returns to player 0 while shells stay above zero; otherwise the game ends
      	// in MD_FINISH.
      	if((time-oldtime)>2000)
        {
      		if (vs.gs.activePlayer<vs.gs.numPlayers-1)       		
        	{
        		vs.gs.activePlayer++;
        		vs.gs.shells++;
        		vs.gs.targets = vs.gs.plScores[vs.gs.activePlayer];
        		vs.gs.mode=GameScreen.MD_GAME;				
        	}
        	else
            if(vs.gs.shells>0)
            {
              vs.gs.activePlayer=0;
	          vs.gs.targets = vs.gs.plScores[vs.gs.activePlayer];
	          vs.gs.mode=GameScreen.MD_GAME;				
            }
            else
            {
	          vs.gs.activePlayer=0;
	          vs.gs.targets = vs.gs.plScores[vs.gs.activePlayer];
              vs.newGame=true;
		      vs.gs.mode=GameScreen.MD_FINISH;
            }
        	vs.gs.clean=false;		
	  	    vs.gs.draw();
        }
        else
          vs.gs.drawBar();
      }
      else if (vs.gs.mode == GameScreen.MD_GUNSHOT){       // target ready mode
        // The first two passes in this mode only draw.
        if(flycnt<2)
        {
	   	 vs.gs.draw();
    	 flycnt++;
        }
    	else
        if(vs.gs.targetready)
        {
          vs.gs.mode=GameScreen.MD_BLADE;
	  	  vs.gs.clean=false;		
	  	  vs.gs.draw();
	  	  if(vs.gs.scores>=4)
	  	    vs.gs.blastVbr();
    	  oldtime=System.currentTimeMillis();         // set time to time of target appearance
        }
      }
      else if(vs.gs.mode == GameScreen.MD_BLADE) {       // blast target mode
        if ((time-oldtime)>2000) {
        	
      	  if(!vs.gs.computershot)
      	  {
	  	    if(vs.gs.scores>=7)
		  	  vs.gs.drawApple();
      	    else if(vs.gs.scores==0)
      		  vs.gs.drawMilk();
      	  }
      	  vs.gs.mode=GameScreen.MD_DELAY;				
        }
      }
      else if (vs.gs.mode == GameScreen.MD_LOGO) {    // draw logotype
        if (vs.gs.logoy>0) {
          vs.gs.logoy-=3;
          vs.gs.drawlogo();
          vs.gs.repaint();
          vs.gs.serviceRepaints();
          // Keeps oldtime at the current pass while the logo slides 3 pixels per pass, so the 2 s
          // cover delay counts from when the logo stops.
          oldtime = time;
        }
        else if (time - oldtime >= 2*1000)   {
              oldtime = time;
              vs.gs.drawCover();
        }
      }
      else if (vs.gs.mode == GameScreen.MD_COVER) {  // draw info
        if (time - oldtime >= 5*1000)   {
          vs.menuMode = VirtualShooter.MM_MAIN;
          vs.setMenu();
        }
      }
      else if (vs.gs.mode == GameScreen.MD_PFLOGO) {  // wait on the first logo
        if (time - oldtime >= 1500)   
          vs.gs.startLogo();
      }
      else if (vs.gs.mode == GameScreen.MD_REWARD) {  // wait on the reward picture
        if (time - oldtime >= 2000)   {
          if(vs.gs.difficult<3)
            vs.gs.start();
          else
        	vs.gs.drawHiScores();	
        }
      }
      else if (vs.gs.mode == 10) { //end game winner mode
      	if(time-oldtime>=5*1000)
      	{
    	  vs.gs.mode=12;				
    	  vs.gs.clean=false;
    	  vs.gs.draw();
      	}
      }
      else if (vs.gs.mode == 11) { //end game loser mode
      	if(time-oldtime>=5*1000)
      	{
    	  vs.gs.mode=15;				
    	  vs.gs.clean=false;
    	  vs.gs.draw();
      	}
      }
      else if (vs.gs.mode == GameScreen.MD_HISCORES) { // hi-scores mode
      	if (time - oldtime >= 5*1000)   
      	{
	      vs.menuMode = VirtualShooter.MM_MAIN;
    	  vs.setMenu();
      	}
      }
      else if (vs.gs.mode == GameScreen.MD_SELPH) { // target selection mode
      	if (time - oldtime >= period)
      	{
      	  oldtime = time;
      	  vs.gs.moveCursor();
	      vs.gs.clean=false;		
	      vs.gs.draw();
      	}
      }
      
      processtime = System.currentTimeMillis()-time;
      // Sleeps only for the rest of the period. 30 ms of work gives a 70 ms sleep, and work of 100
      // ms or more skips the sleep.
      delay=period-(int)processtime;
      if (delay>0) {
        try {
            sleep(delay);
        } catch (Exception e) {
        }
      }
      time0 = time;
    }
  }

}
