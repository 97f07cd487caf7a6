/*
 * Drives NumbersActivity through its views under Robolectric and checks what is shown and which
 * sound each shadow MediaPlayer plays. setUp registers four sounds and records every player as it
 * is created, so assertPlaying can read the newest pair. The helpers find views by id, the arrows
 * by tag and the objects by position in imagesLayout.
 */
package com.cysato.shapesandcolors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class NumbersActivityTest {

	private static final String RAW = "android.resource://com.cysato.shapesandcolors/raw/";
	private static final int NUMBER_PLAYER = 0, SOUND_PLAYER = 1;

	private final List<MediaPlayer> players = new ArrayList<>();
	private ActivityController<NumbersActivity> controller;

	@Before
	public void setUp() {
		for (String sound : new String[] {"ones", "twos", "trains", "houses"}) {
			// Each sound gets a 100 ms duration and no preparation delay, so idling the looper for
			// 150 ms lets a sound finish.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RAW + sound), new ShadowMediaPlayer.MediaInfo(100, 0));
		}
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		controller = Robolectric.buildActivity(NumbersActivity.class).setup();
	}

	private View view(int id) {
		return controller.get().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void arrow(String tag) {
		view(R.id.mainLayout).findViewWithTag(tag).performClick();
	}

	private ImageButton image(int index) {
		return (ImageButton) ((ViewGroup) view(R.id.imagesLayout)).getChildAt(index);
	}

	private void assertPlaying(int player, String sound) {
		// The newest two players are taken as the number player, then the sound player; with four
		// created, NUMBER_PLAYER reads index 2 and SOUND_PLAYER reads index 3.
		ShadowMediaPlayer shadow = shadowOf(players.get(players.size() - 2 + player));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
		assertEquals(DataSource.toDataSource(RAW + sound), shadow.getDataSource());
	}

	private void assertShows(int count, int drawable) {
		// Expects at least ten objects: the first count are visible, and the rest are invisible
		// but still laid out.
		for (int i = 0; i < 10; i++) {
			assertEquals(i < count ? View.VISIBLE : View.INVISIBLE, image(i).getVisibility());
		}
		assertEquals(drawable, shadowOf(image(0).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void opensWithOneTrainInWesternNumerals() {
		assertEquals("1", text(R.id.number));
		assertEquals("1 2 3", text(R.id.language));
		assertShows(1, R.drawable.train);
	}

	@Test
	public void countingRoundPlaysCountsThenThePluralAndStartsAgain() {
		// Tag "0" steps forward, so the round runs at two houses: each tap dims its object to half
		// alpha and says the next count, and the plural follows once the last count sound ends.
		arrow("0");
		image(0).performClick();
		assertPlaying(NUMBER_PLAYER, "ones");
		assertEquals(0.5f, image(0).getAlpha(), 0);
		image(1).performClick();
		assertPlaying(NUMBER_PLAYER, "twos");
		ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
		assertPlaying(SOUND_PLAYER, "houses");
		assertEquals(1f, image(0).getAlpha(), 0);
		assertEquals(1f, image(1).getAlpha(), 0);
	}

	@Test
	public void arrowsStepAndWrapBetweenOneAndTen() {
		// Width with one object, kept to show that two objects are drawn narrower.
		int singleWidth = image(0).getLayoutParams().width;
		// Tag "1" steps back, and from 1 it wraps to 10.
		arrow("1");
		assertEquals("10", text(R.id.number));
		assertShows(10, R.drawable.bird);
		arrow("0");
		arrow("0");
		assertEquals("2", text(R.id.number));
		assertShows(2, R.drawable.house);
		assertTrue(image(0).getLayoutParams().width < singleWidth);
	}

	@Test
	public void numberTapPlaysItsSound() {
		view(R.id.number).performClick();
		assertPlaying(NUMBER_PLAYER, "ones");
	}

	@Test
	public void languageSwitchIsShownAndKept() {
		view(R.id.language).performClick();
		assertEquals("١", text(R.id.number));
		assertEquals("١ ٢ ٣", text(R.id.language));
		// A fresh activity, not a recreation, must still show Arabic-Indic digits.
		controller = Robolectric.buildActivity(NumbersActivity.class).setup();
		assertEquals("١", text(R.id.number));
	}

	@Test
	public void rotationSavesTheStateAndStartsOverInTheChosenNumerals() {
		arrow("0");
		view(R.id.language).performClick();
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		// The index is zero-based, so number 2 is stored as 1.
		assertEquals(1, saved.getInt("numindex"));
		assertTrue(saved.getBoolean("arabic"));
		controller.recreate();
		assertEquals("١", text(R.id.number));
		assertEquals("١ ٢ ٣", text(R.id.language));
		assertShows(1, R.drawable.train);
	}

	/**
	 * Sends a down at (100, 500), a midway move, and an up at the full offset 20 ms later; returns
	 * true only if both the down and the up were consumed.
	 */
	private boolean fling(View v, int dx, int dy) {
		long t = SystemClock.uptimeMillis();
		boolean taken = v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100 + dx / 2, 500 + dy / 2, 0));
		return v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100 + dx, 500 + dy, 0)) && taken;
	}

	@Test
	public void swipeOnTheMainLayoutIsReadByDirection() {
		// The main layout must consume both ends of a fling of dx 400 and dy 20.
		assertTrue(fling(view(R.id.mainLayout), 400, 20));
		StringBuilder seen = new StringBuilder();
		View pad = new View(controller.get());
		pad.setOnTouchListener(new OnSwipeTouchListener(controller.get()) {
			@Override
			public void onSwipeRight() {
				seen.append("right ");
			}

			@Override
			public void onSwipeTop() {
				seen.append("top");
			}
		});
		// Only the overridden directions record anything: the first fling reads as right, the
		// second as top.
		fling(pad, 400, 20);
		fling(pad, 20, -400);
		assertEquals("right top", seen.toString());
	}

	// Rules the jobs rest on.

	@Test
	public void dimmedObjectCountsNothing() {
		arrow("0");
		image(0).performClick();
		// The second tap hits a dimmed object, so the newest number player must still be saying
		// "ones".
		image(0).performClick();
		assertPlaying(NUMBER_PLAYER, "ones");
		assertEquals(1f, image(1).getAlpha(), 0);
	}

	@Test
	public void arrowsAndNumberTapWaitForTheEndOfRoundSounds() {
		// With one train, this tap ends the round at once, so the arrow and number taps after it
		// are ignored until the plural has played.
		image(0).performClick();
		arrow("0");
		view(R.id.number).performClick();
		assertEquals("1", text(R.id.number));
		ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
		assertPlaying(SOUND_PLAYER, "trains");
		assertEquals(1f, image(0).getAlpha(), 0);
	}

	@Test
	public void returningMidRoundStartsOverWithEveryObjectTappable() {
		arrow("0");
		image(0).performClick();
		// Leaving and returning mid-round must undim object 0 so that it can be counted again.
		controller.pause().stop().restart().start().resume();
		image(0).performClick();
		assertPlaying(NUMBER_PLAYER, "ones");
	}

	@Test
	public void restoredIndexOutsideTheRangeIsClamped() {
		Bundle saved = new Bundle();
		// 42 lies far outside one to ten, and the activity must fall back to showing "1".
		saved.putInt("numindex", 42);
		saved.putBoolean("arabic", true);
		controller = Robolectric.buildActivity(NumbersActivity.class).setup(saved);
		assertEquals("1", text(R.id.number));
	}
}
