/*
 * Runs a letter-matching game built from views that xDesign creates under fixed integer ids. init
 * must run before start: init builds every view and wires the letter buttons, and start chains the
 * disclaimer's close button, then the start button, then the help and exit buttons. Each stage
 * shows the picture for a random letter that has not been played yet. Tapping the right letter
 * shows the word and plays its sound, and a Timer task later posts the next stage back through
 * runOnUiThread. winPhase blocks taps and help until that happens, and stageClear remembers which
 * letters have been used.
 */
package com.cyrorix.peppapigsalphabet;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Game extends Activity implements View.OnClickListener {
	
	private xDesign design; 
	private Activity activity;
	private Timer timer = new Timer();
	
	/**
	 * These are looked up in init, so they stay null until init runs and start depends on them.
	 */
	private RelativeLayout startLayout, discLayout, gameLayout, uiLayout;
	
	/**
	 * These ids are given to the views that design.addImage and addText create, and are later
	 * passed to findViewById.
	 */
	private int startBtn = 0;
	private int disclaimerBox = 1;
	private int closeBtn = 2;
	
	/**
	 * The letter ids must stay contiguous and in alphabet order, because the init loop walks
	 * 10..35 and onClick maps an id to a letter by subtracting 9 (C is 12, giving 3).
	 */
	private int aBtn = 10;
	private int bBtn = 11;
	private int cBtn = 12;
	private int dBtn = 13;
	private int eBtn = 14;
	private int fBtn = 15;
	private int gBtn = 16;
	private int hBtn = 17;
	private int iBtn = 18;
	private int jBtn = 19;
	private int kBtn = 20;
	private int lBtn = 21;
	private int mBtn = 22;
	private int nBtn = 23;
	private int oBtn = 24;
	private int pBtn = 25;
	private int qBtn = 26;
	private int rBtn = 27;
	private int sBtn = 28;
	private int tBtn = 29;
	private int uBtn = 30;
	private int vBtn = 31;
	private int wBtn = 32;
	private int xBtn = 33;
	private int yBtn = 34;
	private int zBtn = 35;
	
	private int helpBtn = 50;
	private int exitBtn = 51;
	
	private int obj_bg = 100;
	private int obj_char = 101;
	private int obj_txt = 102;
	
	/**
	 * This is the 1-based letter of the current stage, from 1 to 26, and it is 0 before the first
	 * stage; every per-letter array is indexed with stageChar-1.
	 */
	private int stageChar = 0;
	/**
	 * This counts the wins in the current round, and Timer_Tick resets it with stageClear when it
	 * reaches 26.
	 */
	private int winStage = 0;
	/**
	 * The letters already chosen this round are held in order from the front, and 0 marks a free
	 * slot; 0 can never clash with a letter because letters are 1 to 26.
	 */
	private int[] stageClear = new int[26];
	
	/**
	 * charObj, wordList, soundChar and soundWord are parallel arrays, each with 26 entries in A to
	 * Z order.
	 */
	private int[] charObj = {
			R.drawable.obj_a, R.drawable.obj_b, R.drawable.obj_c, R.drawable.obj_d, R.drawable.obj_e, 
			R.drawable.obj_f, R.drawable.obj_g, R.drawable.obj_h, R.drawable.obj_i, R.drawable.obj_j, 
			R.drawable.obj_k, R.drawable.obj_l, R.drawable.obj_m, R.drawable.obj_n, R.drawable.obj_o, 
			R.drawable.obj_p, R.drawable.obj_q, R.drawable.obj_r, R.drawable.obj_s, R.drawable.obj_t, 
			R.drawable.obj_u, R.drawable.obj_v, R.drawable.obj_w, R.drawable.obj_x, R.drawable.obj_y,
			R.drawable.obj_z
	};
	
	private String[] wordList = {
			"Apple", "Butterfly", "Car", "Dinosaur", "Egg", 
			"Frog", "George", "Horn", "Ice Cream", "Jack In The Box", 
			"Kite", "Lemonade", "Muddy Puddles", "Nurse Suzy", "Owl", 
			"Parrot", "Quack", "Rain", "Snowman", "Teddy", 
			"Umbrella", "Violin", "Worm", "Xylophone", "Yawn", 
			"Zebra"
	};
	
	private int[] soundChar = {
			R.raw.letter_a, R.raw.letter_b, R.raw.letter_c, R.raw.letter_d, R.raw.letter_e, 
			R.raw.letter_f, R.raw.letter_g, R.raw.letter_h, R.raw.letter_i, R.raw.letter_j, 
			R.raw.letter_k, R.raw.letter_l, R.raw.letter_m, R.raw.letter_n, R.raw.letter_o, 
			R.raw.letter_p, R.raw.letter_q, R.raw.letter_r, R.raw.letter_s, R.raw.letter_t, 
			R.raw.letter_u, R.raw.letter_v, R.raw.letter_w, R.raw.letter_x, R.raw.letter_y,
			R.raw.letter_z
	};
	
	private int[] soundWord = {
			R.raw.apple, R.raw.butterfly, R.raw.car, R.raw.dinosaur, R.raw.egg, 
			R.raw.frog, R.raw.george, R.raw.horn, R.raw.icecream, R.raw.jackinthebox, 
			R.raw.kite, R.raw.lemonade, R.raw.muddypuddles, R.raw.nursesuzy, R.raw.owl, 
			R.raw.parrot, R.raw.quak, R.raw.rain, R.raw.snowman, R.raw.teddy, 
			R.raw.umbrella, R.raw.violin, R.raw.warm, R.raw.xylophone, R.raw.yawn, 
			R.raw.zebra
	};
	
	/**
	 * This is true from a correct tap until Timer_Tick runs, and while it is true, letter taps and
	 * the help button do nothing.
	 */
	private boolean winPhase = false;
	
	private MediaPlayer winSnd, siglaSnd;
	
	/**
	 * The constructor only stores its arguments and builds no views, so init must run before
	 * start.
	 */
	public Game(Activity activity, xDesign design) {
		this.design = design;
		this.activity = activity;
		
	}
	
	public void init(xDesign design) {		
		startLayout = (RelativeLayout)activity.findViewById(R.id.startLayout);
		startLayout.setVisibility(View.VISIBLE);
		
		discLayout = (RelativeLayout)activity.findViewById(R.id.discLayout);
		discLayout.setVisibility(View.VISIBLE);		
		
		gameLayout = (RelativeLayout)activity.findViewById(R.id.gameLayout);
		uiLayout = (RelativeLayout)activity.findViewById(R.id.uiLayout);
		
		// The start button is created here and then hidden at once; it appears only after the
		// disclaimer is closed.
		startLayout.addView(design.addImage(startBtn, 1133, 840, R.drawable.play_btn));
		activity.findViewById(startBtn).setVisibility(View.GONE);
		
		discLayout.addView(design.addImage(disclaimerBox, 176, 28, R.drawable.disclaimer_eng));
		discLayout.addView(design.addImage(closeBtn, 1554, 78, R.drawable.close_btn));
		
		uiLayout.addView(design.addImage(aBtn, 40, 20, R.drawable.char_a));
		uiLayout.addView(design.addImage(bBtn, 230, 20, R.drawable.char_b));
		uiLayout.addView(design.addImage(cBtn, 420, 20, R.drawable.char_c));
		uiLayout.addView(design.addImage(dBtn, 610, 20, R.drawable.char_d));
		uiLayout.addView(design.addImage(eBtn, 800, 20, R.drawable.char_e));
		uiLayout.addView(design.addImage(fBtn, 990, 20, R.drawable.char_f));
		uiLayout.addView(design.addImage(gBtn, 1180, 20, R.drawable.char_g));
		uiLayout.addView(design.addImage(hBtn, 1360, 20, R.drawable.char_h));
		uiLayout.addView(design.addImage(iBtn, 1540, 20, R.drawable.char_i));
		uiLayout.addView(design.addImage(jBtn, 1720, 20, R.drawable.char_j));
		uiLayout.addView(design.addImage(kBtn, 1720, 200, R.drawable.char_k));
		uiLayout.addView(design.addImage(lBtn, 1720, 380, R.drawable.char_l));
		uiLayout.addView(design.addImage(mBtn, 1720, 560, R.drawable.char_m));
		uiLayout.addView(design.addImage(nBtn, 1720, 740, R.drawable.char_n));
		uiLayout.addView(design.addImage(oBtn, 1540, 740, R.drawable.char_o));
		uiLayout.addView(design.addImage(pBtn, 1360, 740, R.drawable.char_p));
		uiLayout.addView(design.addImage(qBtn, 1180, 740, R.drawable.char_q));
		uiLayout.addView(design.addImage(rBtn, 990, 740, R.drawable.char_r));
		uiLayout.addView(design.addImage(sBtn, 800, 740, R.drawable.char_s));
		uiLayout.addView(design.addImage(tBtn, 610, 740, R.drawable.char_t));
		uiLayout.addView(design.addImage(uBtn, 420, 740, R.drawable.char_u));
		uiLayout.addView(design.addImage(vBtn, 230, 740, R.drawable.char_v));
		uiLayout.addView(design.addImage(wBtn, 40, 740, R.drawable.char_w));
		uiLayout.addView(design.addImage(xBtn, 40, 560, R.drawable.char_x));
		uiLayout.addView(design.addImage(yBtn, 40, 380, R.drawable.char_y));
		uiLayout.addView(design.addImage(zBtn, 40, 200, R.drawable.char_z));
		uiLayout.addView(design.addImage(helpBtn, 40, 920, R.drawable.help_btn));
		uiLayout.addView(design.addImage(exitBtn, 1720, 920, R.drawable.exit_btn));
		
		gameLayout.addView(design.addImage(obj_bg, 380, 183, R.drawable.obj_bg));
		// The letter picture sits just inside obj_bg and starts as the empty drawable until the
		// first stage sets it.
		gameLayout.addView(design.addImage(obj_char, 390, 190, R.drawable.empty));
		gameLayout.addView(design.addText(obj_txt, 0, 0, "Peppa_Pig.ttf", 25, Color.WHITE, ""));
		
		// The help and exit buttons (50, 51) get their own listeners later in start().
		for(int i = aBtn; i <= zBtn; i ++) {
			activity.findViewById(i).setOnClickListener(this);
		}
		
	}
	
	public void start() {
		ImageView closeDiscBtn = (ImageView)activity.findViewById(closeBtn);
		closeDiscBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            	// The start tune plays from the moment the disclaimer closes until the start
            	// button is pressed.
            	siglaSnd = playSound(R.raw.start_music);
            	
            	discLayout.setVisibility(View.GONE);
            	close();
            	
            	ImageView start_Btn = (ImageView)activity.findViewById(startBtn);
            	start_Btn.setVisibility(View.VISIBLE);
            	
            	start_Btn.setOnClickListener(new View.OnClickListener() {
            		
            		@Override
            		public void onClick(View view) {
            			// siglaSnd can be null if playback failed, or already released if the tune
            			// ended, and both cases throw here; the catch ignores that.
            			try {
                			siglaSnd.stop();
                			siglaSnd.release();
                		} catch (Exception e) {}
            			
                    	uiLayout.setVisibility(View.VISIBLE);
                    	gameLayout.setVisibility(View.VISIBLE);
                    	
                    	startLayout.setVisibility(View.GONE);
                    	
                    	// The banner is created only once play begins, because this listener is
                    	// attached once.
                    	createBanner();
                    	
                    	stageChar = setNewStageChar();
                    	showNewStage(stageChar, false);
                    	
            			ImageView help_Btn = (ImageView)activity.findViewById(helpBtn);
            			help_Btn.setOnClickListener(new View.OnClickListener() {
            				
                            @Override
                            public void onClick(View view) {
                            	// During a win the picture is already blank and the word is
                            	// already shown, so help is ignored.
                            	if(!winPhase) {
                            		showNewStage(stageChar, true);
                                	setWord(wordList[stageChar-1]);
                                	
                                	// Help blanks the picture and shows the word, then about 1.2
                                	// seconds later showHelp restores the picture on the UI
                                	// thread.
                                	timer.schedule(new TimerTask() {
									@Override
									public void run() {
										showHelp();
									}        					
                                	}, 1234);
                            	}
                            	
                            }
                        });
            			
            			ImageView exit_Btn = (ImageView)activity.findViewById(exitBtn);
            			exit_Btn.setOnClickListener(new View.OnClickListener() {                
                            @Override
                            public void onClick(View view) {
                            	// This ends the whole process rather than only finishing the
                            	// activity.
                            	System.exit(0);
                            }
                        });
            			
            		}
            		
            	});
                
            }

        });	
	}
	
	/**
	 * Returns null, with the player released, if setup or start throws; otherwise it is released on
	 * completion, so callers must not reuse it after playback ends.
	 */
	private MediaPlayer playSound(int resId) {
		// MediaPlayer.create returns null when it fails, so the setOnCompletionListener call below
		// then throws and the catch returns null.
		MediaPlayer snd = MediaPlayer.create(this.activity, resId);
    	try {
    		snd.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    		     public void onCompletion(MediaPlayer snd) {
    		        snd.release();
    		     }
    		  });
    		
    		snd.start();
    	} catch(Exception e) {
    		if(snd != null) snd.release();
    		snd = null;
    	}
    	
    	return snd;
	}	

	public void createBanner() {		
		AdView adView = new AdView(activity, AdSize.BANNER, "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_UNIT_ID");
		// Add the adView to the banner layout
		LinearLayout layout = (LinearLayout)activity.findViewById(R.id.bannerLayout);
		layout.addView(adView);
		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
	}
	
	public void close() {
		design.destroyBmp(disclaimerBox);
	}
	
	/**
	 * This picks a random letter from 1 to 26 that is not yet in stageClear, records it in the
	 * first free slot, and returns it.
	 */
	private int setNewStageChar() {
		Random random = new Random();
		int tmp;
		boolean exist;
		
		// Letters are drawn again until one is unused, so at least one slot must be free, which
		// Timer_Tick keeps true by resetting the array after 26 wins.
		do {
			tmp = random.nextInt(26)+1;
			exist = false;
			for(int i = 0; i < stageClear.length; i++) {
				if(tmp == stageClear[i]) {
					exist=true;
					break;
				}
			}
		} while(exist);
		
		for(int i = 0; i < stageClear.length; i++) {
			if(stageClear[i]==0) {
				stageClear[i] = tmp;
				break;
			}
		}
		
		return tmp;
	}
	
	/**
	 * When empty is true the picture is blanked; otherwise it shows the drawable for the given
	 * 1-based letter.
	 */
	private void showNewStage(int stage, boolean empty) {
		ImageView obj = (ImageView)activity.findViewById(obj_char);
		if(!empty)
			design.setImageSrc(obj, charObj[stage-1]);
		else 
			design.setImageSrc(obj, R.drawable.empty);
	}
	
	private void setWord(String text) {
		TextView word = (TextView)activity.findViewById(obj_txt);	
		// The x position shifts left by 80 scaled units for every two characters, using integer
		// division; for "Apple", 5/2 is 2, so with textScale 1 the position is 960 - 160 = 800.
		float pos = 960- ((text.length()/2 * (80*design.textScale)));
		design.setText(word, pos, 350, "Peppa_Pig.ttf", 66, Color.WHITE, text);
	}
	
	@Override
	public void onClick(View view) {
		if(!winPhase) {
			// Subtracting 9 turns a letter id from 10 to 35 into a letter from 1 to 26; only the
			// letter buttons use this listener, so other ids never arrive here.
			int charID = view.getId()-9;
			if(stageChar==charID) {
				winPhase = true;
				
				// A correct tap blanks the picture and puts the word in its place, the same view
				// that help gives.
				showNewStage(stageChar, true);
				setWord(wordList[stageChar-1]);
				
				winSnd = playSound(soundWord[stageChar-1]);
				
				// The next stage is scheduled for the duration of the word's sound, so the picture
				// and word stay until the audio ends; a sound that could not play gives no wait.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						TimerMethod();     					
					}        					
            	}, winSnd == null ? 0 : winSnd.getDuration());
	        	
			} else playSound(soundChar[charID-1]);
		}
	}
	
	/**
	 * This runs on the UI thread after the help delay.
	 */
	private Runnable showHelpTick = new Runnable() {
		public void run() {				
			// A win that began after help was pressed keeps its word and blank picture.
			if(!winPhase) {
				setWord("");
				showNewStage(stageChar, false);
			}
		}
	}; 
	private void showHelp() { runOnUiThread(showHelpTick); }
	
	/**
	 * This runs on the UI thread once the winning sound ends and moves on to the next stage.
	 */
	private Runnable Timer_Tick = new Runnable() {
		public void run() {	
			winStage++;		
			// The first stage comes from start, so wins 1 to 25 fill slots 2 to 26; on the 26th
			// win every letter has been used, and the round resets before drawing again.
			if(winStage < 26) {
				// nuovo gioco
				stageChar = setNewStageChar();                    		
			} else {
				winStage = 0;
				stageClear = new int[26];
				// nuovo gioco
				stageChar = setNewStageChar();
			}
			
			setWord("");
			showNewStage(stageChar, false);
			
			// Clearing winPhase only after the new stage is shown keeps taps blocked until the new
			// picture is in place.
			winPhase = false;
		}
	}; 
	/**
	 * Timer tasks run on the Timer's own thread, so view changes are posted to the UI thread.
	 */
	private void TimerMethod() { runOnUiThread(Timer_Tick); }
}
