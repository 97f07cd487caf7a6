/*
 * Shows a label with numberIndex, which is 0 after onCreate, and gives one image button a 50 px
 * left and top margin. Two media players are created in onStart and released in onStop.
 * numberIndex is saved and restored under the key numindex.
 */
package com.cysato.shapesandcolors;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

public class ShapesActivity extends Activity {

    private NumberView numberView;
    private static int numberIndex;
    private static MediaPlayer numberMediaPlayer;
    private static MediaPlayer soundMediaPlayer;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shapes);
		numberIndex=0;
		setBoard();
	}
	
	private void setBoard(){
		TextView number= (TextView) findViewById(R.id.number);
		number.setText(String.valueOf(numberIndex));
		ImageButton myImage = (ImageButton) findViewById(R.id.imageButton1);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)
		myImage.getLayoutParams();
		// These margins are raw pixels, not density-independent units.
		lp.setMargins(50, 50, 0, 0);
		myImage.setLayoutParams(lp);

	}

	private void onImageClicked(View v){
		
	}
    
    /**
     * A new pair of players is made on every start and released on stop, so they exist only while
     * the activity is started.
     */
    @Override protected void onStart () {
		super.onStart();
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
		  	
            // The index is read only when the key is present; otherwise the current value is kept.
            if(savedInstanceState.containsKey("numindex"))
                numberIndex = savedInstanceState.getInt("numindex",0);
            
            super.onRestoreInstanceState(savedInstanceState);
            
	  }
	
	  @Override
	  protected void onSaveInstanceState(Bundle outState) {
		  
            outState.putInt("numindex", numberIndex);
            super.onSaveInstanceState(outState);
	    
	  }

	 private void stopAndResetSounds(){
	    numberMediaPlayer.reset();
	    soundMediaPlayer.reset();
	 }
    
    private void moveImage(int x, int y){
    	
    	
    }

}
