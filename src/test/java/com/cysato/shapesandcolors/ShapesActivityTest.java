/*
 * Checks that ShapesActivity opens with "0" shown and imageButton1 at 50-pixel left and top
 * margins, and that a saved and recreated activity comes back the same.
 */
package com.cysato.shapesandcolors;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShapesActivityTest {

	/**
	 * JUnit builds a new instance for each test, so every test gets its own freshly set-up
	 * activity.
	 */
	private final ActivityController<ShapesActivity> controller = Robolectric.buildActivity(ShapesActivity.class).setup();

	private void assertBoard() {
		assertEquals("0", ((TextView) controller.get().findViewById(R.id.number)).getText().toString());
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) controller.get().findViewById(R.id.imageButton1).getLayoutParams();
		assertEquals(50, lp.leftMargin);
		assertEquals(50, lp.topMargin);
	}

	@Test
	public void opensWithZeroAndTheButtonPlaced() {
		assertBoard();
	}

	@Test
	public void rotationSavesTheIndexAndRebuildsTheBoard() {
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		// The -1 default tells a missing key apart from a stored 0.
		assertEquals(0, saved.getInt("numindex", -1));
		controller.recreate();
		assertBoard();
	}
}
