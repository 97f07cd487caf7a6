/*
 * Runs a counting screen: for the current number n it shows n copies of one picture, and each tap
 * on an untapped picture dims it and plays the next count word. onResume loads the saved numeral
 * style, resets to the first number and lays out the board. setVisibility then picks the picture,
 * shows the first n image buttons, positions them and clears the tap state. currentCount and
 * endFlag track progress through a round; while the final count and the picture name play, endFlag
 * blocks navigation and the number button. The two media players exist only between onStart and
 * onStop, and each is reset before every sound.
 */
package com.cysato.shapesandcolors;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.gesture.GestureOverlayView;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

/**
* Main screen of Numbers Section, shows objects according to the current number to the children,
* and asks them to tap each object at a time, reading the count on every tap. After the last
* object is tapped, the app plays the name of the objects. It also supports English and Arabic numerals.
*/
@TargetApi(11)
@SuppressLint("NewApi")
public class NumbersActivity extends Activity implements GestureOverlayView.OnGestureListener { 
	
	private final static String TAG = "MediaPlayerDemo";
    /**
     * Raw sound names for the counts one to ten. Index i is spoken for the (i+1)th tap and, from
     * onNumberClicked, for the current number.
     */
    private static final String[] NUMBERSNAMES={"ones", "twos", "threes","fours","fives","sixs",
    	"sevens","eights","nines", "tens"};
    /**
     * Numeral text shown instead of numberIndex+1 when arabicFlag is set.
     */
    private static final String[] arabicNums = {"١","٢","٣","٤","٥","٦","٧","٨","٩","١٠"};
    private static MediaPlayer numberMediaPlayer;
    private static MediaPlayer soundMediaPlayer;
	private static boolean arabicFlag;
    /**
     * numberIndex runs over 0..MaxIndex and means numberIndex+1 pictures; currentCount is how many
     * of them have been tapped this round.
     */
    private static int numberIndex, currentCount;
    /**
     * Last valid index into each ten-element array here.
     */
    private static final int MaxIndex = 9;
    /**
     * Picture for each number: the name is looked up as a drawable, and with "s" appended as the
     * raw sound played after the last tap, e.g. index 2 gives drawable cat and sound cats.
     */
    private static final String[] things={ "train", "house", "cat", "car", "dog",
    	 									"plane","fish", "phone", "ball","bird"};
    private static ArrayList<ImageButton> imagesArray;
    /**
     * Padding in pixels, six density-independent pixels rounded up, added to the image margins.
     */
    private static int globalshift;
    private static ImageButton image1, image2,image3,image4,image5,image6,image7,image8,image9,image10; 
    /**
     * Set when the last picture is tapped; cleared by resetAlpha once the closing sounds finish.
     */
    private static boolean endFlag;
    /**
     * Area available for images in pixels: the full screen width, and the screen height less the
     * number_dim strip.
     */
    private static int imageLayoutW, imageLayoutH;    
    private Button language;
    private TextView number;	
    private NumberView numberView;
    LinearLayout imagesLayout;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_numbers);
		imagesLayout =(LinearLayout) findViewById(R.id.imagesLayout);
		number = (TextView) findViewById(R.id.number);
		language = (Button) findViewById(R.id.language);
		final RelativeLayout mainL = (RelativeLayout) findViewById(R.id.mainLayout);
		 // Touches on the background go to the listener's gesture detector; every swipe callback
		 // is empty, so swipes change nothing here.
		 mainL.setOnTouchListener(new OnSwipeTouchListener(getApplicationContext()){
			 @Override
			 public void onSwipeTop() {
			 }

			 @Override
			 public void onSwipeRight() {
			 }

			 @Override
			 public void onSwipeLeft() {
			 }

			 @Override
			 public void onSwipeBottom() {
			 }

			 @Override
			 public boolean onTouch(View v, MotionEvent event) {
				 return gestureDetector.onTouchEvent(event);
			 }
		 });
		 // initBoard fills this in the order image1..image10, so list position i holds the button
		 // for tap i+1.
		 imagesArray = new ArrayList<ImageButton>();
	}


	@Override
	protected void onResume() {
		// The numeral style survives restarts through the activity's private preferences, falling
		// back to the arabic_flag_default resource.
		SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
		boolean defaultArabicFlag = getResources().getBoolean(R.bool.arabic_flag_default);
	    arabicFlag = sharedPref.getBoolean(getString(R.string.saved_arabic), defaultArabicFlag);

		// Each resume starts again at number one before the board is built.
		numberIndex=0;
		initBoard();
		    
		setNumberButton();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Stores the flag for onResume to read back; commit writes synchronously.
		SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(getString(R.string.saved_arabic), arabicFlag);
		editor.commit();
		super.onPause();
	}


	private void initBoard(){
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float logicalDensity= metrics.density; 
	    imageLayoutW=metrics.widthPixels;
	    imageLayoutH=metrics.heightPixels-getResources().getDimensionPixelSize(R.dimen.number_dim);
		// Example: at density 2.5, 6*2.5 = 15 px; at density 1.5 it is 9 px.
		globalshift = (int) Math.ceil(6*logicalDensity);
		setText();
		image1 = (ImageButton) findViewById(R.id.imageButton1);
		image2 = (ImageButton) findViewById(R.id.imageButton2);
		image3 = (ImageButton) findViewById(R.id.imageButton3);
		image4 = (ImageButton) findViewById(R.id.imageButton4);
		image5 = (ImageButton) findViewById(R.id.imageButton5);
		image6 = (ImageButton) findViewById(R.id.imageButton6);
		image7 = (ImageButton) findViewById(R.id.imageButton7);
		image8 = (ImageButton) findViewById(R.id.imageButton8);
		image9 = (ImageButton) findViewById(R.id.imageButton9);
		image10 = (ImageButton) findViewById(R.id.imageButton10);
		imagesArray.add(image1);
		imagesArray.add(image2);
		imagesArray.add(image3);
		imagesArray.add(image4);
		imagesArray.add(image5);
		imagesArray.add(image6);
		imagesArray.add(image7);
		imagesArray.add(image8);
		imagesArray.add(image9);
		imagesArray.add(image10);
		setVisibility();
	}
	
	private void setVisibility(){
		Resources res = getResources();
		// Resolves the drawable by name at run time, e.g. numberIndex 4 looks up dog. All visible
		// buttons share that one image.
		int resourceId = res.getIdentifier(things[numberIndex], "drawable", getPackageName());
		for(int i=0; i<=MaxIndex;i++){
			// Buttons 0..numberIndex are shown. The rest become INVISIBLE, which hides them but
			// keeps their space in the layout.
			if (i<=numberIndex){
				imagesArray.get(i).setImageResource(resourceId);
				imagesArray.get(i).setVisibility(View.VISIBLE);
			}
			else{
				imagesArray.get(i).setVisibility(View.INVISIBLE);
			}
		}
		// Positions and tap state are redone whenever the number changes, since sizes differ for
		// each count.
		setLocationsAndSizes();
		resetAlpha();
	}
	
    private void setLocationsAndSizes(){
    	Log.v("in set locations", "tst");
		Log.v("layout w", String.valueOf(imageLayoutW));
		Log.v("layout h", String.valueOf(imageLayoutH));
		int w=getResources().getDimensionPixelSize(R.dimen.image_width);
		int h=getResources().getDimensionPixelSize(R.dimen.image_height);
		// Sizes come from the screen and the count. For one picture on a 1080 px wide screen, w =
		// 810 and h = 720, and the image is centred vertically at imageLayoutH/2 - h/2.
		w=imageLayoutW*3/4;
		h=imageLayoutW*2/3;
		Log.v("image w", String.valueOf(w));
		Log.v("image h", String.valueOf(h));
    	if (numberIndex==0)
    	{
    		moveImage(image1, globalshift+imageLayoutW/8,imageLayoutH/2-h/2-globalshift,w,h);
    	}
    	
    	if (numberIndex==1)
    	{
    		w=imageLayoutW/3;
    		h=imageLayoutW/3;
    		Log.v("image w", String.valueOf(w));
    		Log.v("image h", String.valueOf(h));
    		int shift = globalshift;
    		moveImage(image1, shift+imageLayoutW/6,imageLayoutH/2-h/2-globalshift,w,h);
    		// A top margin of -h lifts the second picture back by one image height so it sits
    		// beside the first, w pixels further right.
    		moveImage(image2, shift+imageLayoutW/6+w,h*(-1),w,h);
    	}
    	
    	if (numberIndex==2)
    	{
    		w=imageLayoutW/4;
    		h=imageLayoutW/4;
    		Log.v("image w", String.valueOf(w));
    		Log.v("image h", String.valueOf(h));
    		int shift = globalshift;
    		int verticalShift=(imageLayoutH-h*3)/3;
    		moveImage(image1, shift+imageLayoutW/8, verticalShift+globalshift,w,h);
    		moveImage(image2, shift+imageLayoutW/8+w, 0,w,h);
    		moveImage(image3, shift+imageLayoutW/8+w*2, 0,w,h);
    	}
    	
    	if (numberIndex==3)
    	{
    		w=imageLayoutW/3;
    		h=imageLayoutW/3;
    		Log.v("image w", String.valueOf(w));
    		Log.v("image h", String.valueOf(h));
    		int shift = globalshift;
    		int verticalShift=(imageLayoutH-h*3)/4;
    		moveImage(image1, shift+imageLayoutW/8,imageLayoutH/8,w,h);
    		moveImage(image2, shift+imageLayoutW/8, verticalShift+shift,w,h);
    		moveImage(image3, imageLayoutW/8+w+shift*4,-2*h-verticalShift-shift,w,h);
    		moveImage(image4, shift*4+imageLayoutW/8+w, verticalShift+shift,w,h);    		
    	}

    	
    	if (numberIndex==4)
    	{
    		w=imageLayoutW/3;
    		h=imageLayoutH/6;
    		Log.v("image w", String.valueOf(w));
    		Log.v("image h", String.valueOf(h));
    		int shift = globalshift;
    		int verticalShift=imageLayoutH/12;
    		moveImage(image1, shift+imageLayoutW/8,verticalShift+shift,w,h);
    		moveImage(image2, shift+imageLayoutW/8, verticalShift+shift,w,h);
    		moveImage(image3, imageLayoutW/8+w+shift*4,-2*h-verticalShift-shift,w,h);
    		moveImage(image4, shift*4+imageLayoutW/8+w, verticalShift+shift,w,h);
    		moveImage(image5, shift*2+imageLayoutW/8+w/2, verticalShift+shift,w,h);
    	}
    	
    	if (numberIndex==5)
    	{
    		w=imageLayoutW/3;
    		h=imageLayoutH/6;
    		Log.v("image w", String.valueOf(w));
    		Log.v("image h", String.valueOf(h));
    		int shift = globalshift;
    		int verticalShift=imageLayoutH/12;
    		moveImage(image1, shift+imageLayoutW/8,verticalShift+shift,w,h);
    		moveImage(image2, shift+imageLayoutW/8, verticalShift+shift,w,h);
    		moveImage(image3, shift+imageLayoutW/8, verticalShift+shift,w,h);
    		// This margin, -3h - 2(verticalShift+shift), cancels the three image heights and two
    		// of the three gaps above. The second column of three therefore starts at the same
    		// height as image1.
    		moveImage(image4, imageLayoutW/8+w+shift*4,-3*h+(-2)*(verticalShift+shift),w,h);
    		moveImage(image5, shift*4+imageLayoutW/8+w, verticalShift+shift,w,h);
    		moveImage(image6, shift*4+imageLayoutW/8+w, verticalShift+shift,w,h);
    	}
    	
    	// Seven and eight pictures use two columns of three. For seven, image7 is centred under
    	// them; for eight, image7 and image8 form a fourth row, with image8's -h margin lifting it
    	// level with image7.
    	if (numberIndex==6 ||numberIndex==7 )
    	{
    		w=imageLayoutW/4;
    		h=imageLayoutH/6;
    		Log.v("image w", String.valueOf(w));
    		Log.v("image h", String.valueOf(h));
    		int shift = globalshift;
    		int verticalShift=imageLayoutH/32;
    		int diffshift= imageLayoutW/7;
    		moveImage(image1, shift+diffshift, verticalShift+shift,w,h);
    		moveImage(image2, shift+diffshift, verticalShift+shift,w,h);
    		moveImage(image3, shift+diffshift, verticalShift+shift,w,h);
    		moveImage(image4, shift*4+diffshift*2+w,-3*h+(-2)*(verticalShift+shift),w,h);
    		moveImage(image5, shift*4+diffshift*2+w, verticalShift+shift,w,h);
    		moveImage(image6, shift*4+diffshift*2+w, verticalShift+shift,w,h);
    		if (numberIndex==6){
    			moveImage(image7,shift*2+diffshift*2+w/3, verticalShift+shift,w,h);
    		}
    		else{
    			moveImage(image7, shift+diffshift, verticalShift+shift,w,h);
    			moveImage(image8, shift*4+diffshift*2+w, -h,w,h);
    		}
    	}
    	
    	// Nine and ten pictures use three columns of three, each new column opened with the same
    	// negative top margin. For ten, image10 goes under the middle column. Nine uses the larger
    	// top gap (H/12) because ten needs room for a fourth row.
    	if (numberIndex==8 ||numberIndex==9 )
    	{
    		w=imageLayoutW/4;
    		h=imageLayoutH/6;
    		Log.v("image w", String.valueOf(w));
    		Log.v("image h", String.valueOf(h));
    		int shift = globalshift;
    		int verticalShift;
    		if (numberIndex==8)
			{verticalShift=imageLayoutH/12;}
    		else
    		{ verticalShift=imageLayoutH/32;}
    		
    		int diffshift= imageLayoutW/16;
    		moveImage(image1, shift+diffshift, verticalShift+shift,w,h);
    		moveImage(image2, shift+diffshift, verticalShift+shift,w,h);
    		moveImage(image3, shift+diffshift, verticalShift+shift,w,h);
    		moveImage(image4, shift*4+diffshift+w,-3*h+(-2)*(verticalShift+shift),w,h);
    		moveImage(image5, shift*4+diffshift+w, verticalShift+shift,w,h);
    		moveImage(image6, shift*4+diffshift+w, verticalShift+shift,w,h);
    		moveImage(image7, shift*8+diffshift+w*2, -3*h+(-2)*(verticalShift+shift),w,h);
    		moveImage(image8, shift*8+diffshift+w*2, verticalShift+shift,w,h);
    		moveImage(image9, shift*8+diffshift+w*2, verticalShift+shift,w,h);
    		if (numberIndex==9){
    			moveImage(image10, shift*4+diffshift+w, verticalShift+shift,w,h);
    		}  		
    	}
    	
	}

	private void resetAlpha(){
		// Starts a new round: the count goes back to zero, every picture is made opaque (the
		// untapped state onImageClicked checks for) and navigation is unblocked.
		currentCount=0;
		for(int i=0; i<=MaxIndex;i++){
			imagesArray.get(i).setAlpha(1.0f);
		}
		endFlag=false;
		
	}
	
	/**
	 * Replays the current number's name on its own; playNumberSoundAlone ignores this while a
	 * round is finishing.
	 */
	public void onNumberClicked(View view){
		Log.v("number clicked", NUMBERSNAMES[numberIndex]);
		playNumberSoundAlone(numberIndex);
	}
	
	public void onArabicClicked(View v ){
		// Switches between Western and Arabic numerals, updates the toggle label and number text,
		// and saves at once instead of waiting for onPause.
		arabicFlag=!arabicFlag;
		
		setNumberButton();
		SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(getString(R.string.saved_arabic), arabicFlag);
		editor.commit();		
		setText();
		
	}
	
	private void setText(){
		if (!arabicFlag)
		{ 
			number.setText(String.valueOf(numberIndex+1));
		}
		else{
			number.setText(arabicNums[numberIndex]);
		}
	}
	
	/**
	 * The toggle's label shows the numeral style currently in use.
	 */
	private void setNumberButton(){
		if (arabicFlag)
		{ 
			language.setText("١ ٢ ٣");
		}
		else{
			language.setText("1 2 3");
		}
	}
	
	public void nextClicked(View v){
		// Navigation is ignored while the closing sounds of a round play.
		if (endFlag == false)
		{
			// Taps are cleared before the index changes so the new board starts fresh.
			resetAlpha();
			// The view's tag picks the direction: "0" steps forward, anything else steps back.
			// Both wrap, so ten goes to one and one goes to ten.
			if (v.getTag().equals("0"))
			{
				if (numberIndex==MaxIndex)
				{
					numberIndex=0;
				}
				else{		
					numberIndex++;
				}
			}
			else{
				if (numberIndex==0){
					numberIndex=MaxIndex;
					}
				else{
				numberIndex-- ;		
				}
			}
			setText();
			setVisibility();
			
		}
	}
    
	public void onImageClicked(View v){
		// Full opacity marks an untapped picture; dimmed ones are ignored, so each picture counts
		// once per round.
		if (v.getAlpha()==1)
		{
			v.setAlpha(0.5f);
			// currentCount is passed before it is incremented. The first tap therefore says index
			// 0 (one), and playNumberSound can compare the value with numberIndex to detect the
			// last tap.
			playNumberSound(currentCount);
			currentCount++;
		}
	}
    
    @Override protected void onStart () {
		super.onStart();
	    // Players are created on each start and released on stop, so sounds can only play while
	    // the activity is started.
	    numberMediaPlayer = new MediaPlayer();
	    soundMediaPlayer = new MediaPlayer();
	    
	}
    
  @Override protected void onStop () {
	    super.onStop();
	    numberMediaPlayer.release();
	    numberMediaPlayer = null;
	    soundMediaPlayer.release();
	    soundMediaPlayer=null;
	}
	  
	  
	  @Override
	  protected void onRestoreInstanceState(Bundle savedInstanceState) {
		  super.onRestoreInstanceState(savedInstanceState);
		  	Log.v("on restore state", String.valueOf(numberIndex));
			Log.v("arabic flag", String.valueOf(arabicFlag));
		  	
            // The saved index is forced back to 0 if it falls outside 0..MaxIndex. A bundle
            // without the arabic key gives Western numerals.
            numberIndex = savedInstanceState.getInt("numindex",0);
            if ((numberIndex<0)||(numberIndex>MaxIndex))
            	numberIndex=0;
            
            if(savedInstanceState.containsKey("arabic"))
                arabicFlag = savedInstanceState.getBoolean("arabic");
            else{
            	Log.v("on restore state", "first time restore");
            	arabicFlag=false;
            }
           
            // Refreshes the number text and the toggle label for the restored values, matching
            // what setNumberButton does.
            setText();
            Button language = (Button) findViewById(R.id.language);
            if(arabicFlag)
    		{language.setText("١ ٢ ٣");
    		}
    		else
    		{language.setText("1 2 3");
    		}
	  }
	
	  @Override
	  protected void onSaveInstanceState(Bundle outState) {
		  super.onSaveInstanceState(outState);
		  Log.v("on save state", String.valueOf(numberIndex));
			Log.v("arabic flag", String.valueOf(arabicFlag));
            // These keys must match the ones read in onRestoreInstanceState.
            outState.putInt("numindex", numberIndex);
            outState.putBoolean("arabic", arabicFlag);
	  }

	 private void stopAndResetSounds(){
	    numberMediaPlayer.reset();
	    soundMediaPlayer.reset();
	 }

    public void playNumberSound(int count) {
    	try {
			prepareSound(NUMBERSNAMES[count], numberMediaPlayer);
			// Detects the last tap: with numberIndex 2 (three pictures), the third tap passes
			// currentCount 2. endFlag then blocks navigation, and when the count ends the
			// picture's plural name plays and a new round begins.
			if (currentCount==numberIndex)
			{
				endFlag=true;
				numberMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
	    			public void onCompletion(MediaPlayer player){
	    				playThingSound();
	    				resetAlpha();
	    			}
	    		});
			}
			else
			{
				// The same player is reused, so an earlier last-tap listener must be removed or it
				// would fire after an ordinary count.
				numberMediaPlayer.setOnCompletionListener(null);
			}
			
			numberMediaPlayer.start();	
	   } 
    	catch (Exception e) {
    		Log.e(TAG, "error: " + e.getMessage(), e);
    	}
    }
    
    private void playNumberSoundAlone(int numberIndex) {
    	try {
    		if (!endFlag)
    		{
    			// Uses the parameter, which shadows the field of the same name.
    			prepareSound(NUMBERSNAMES[numberIndex], numberMediaPlayer);
			numberMediaPlayer.setOnCompletionListener(null);
			numberMediaPlayer.start();
    		}
	   } 
    	catch (Exception e) {
    		Log.e(TAG, "error: " + e.getMessage(), e);
    	}
    }
    
    public void playThingSound() {
    	try {
    		// The plural name, e.g. cars for index 3, plays on the second player, so later resets
    		// of the number player do not cut it off.
    		prepareSound(things[numberIndex]+"s", soundMediaPlayer);
    		soundMediaPlayer.start();
    	} catch (Exception e) {
    		Log.e(TAG, "error: " + e.getMessage(), e);
    	}
    }
    
    private void prepareSound(String soundFile, MediaPlayer mediaPlayer) throws IOException{
    	// reset returns the player to its idle state, which setDataSource requires; prepare then
    	// loads the raw resource synchronously before start is called.
    	mediaPlayer.reset();
    	mediaPlayer.setDataSource(this, Uri.parse("android.resource://" +
				getPackageName() + "/raw/" + soundFile));
			mediaPlayer.prepare();
    }
	/**
	 * Sets the left and top margins and the size in pixels. The params are assigned back so the
	 * new layout takes effect.
	 */
	private void moveImage(ImageButton myImage, int x, int y, int w, int h){
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)
		myImage.getLayoutParams();
		lp.setMargins(x, y, 0, 0);
		lp.height=h;
		lp.width=w;
		myImage.setLayoutParams(lp);
	}
	

	/**
	 * The GestureOverlayView callbacks are required by the interface, and none of them does
	 * anything.
	 */
	@Override
	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
		
	}

	@Override
	public void onGesture(GestureOverlayView overlay, MotionEvent event) {
		
	}

	@Override
	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
		
	}

	@Override
	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
		
	}

}
