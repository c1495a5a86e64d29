/*
 * Checks that LoaderView's ArgbArrayEvaluator blends colour arrays element by element, matching
 * the platform ArgbEvaluator on each pair, and fails on arrays of unequal length.
 */
package customviews;

import android.animation.ArgbEvaluator;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class LoaderViewTest {

    @Test
    public void colourEvaluatorBlendsEachColourOnItsOwnAndRefusesArraysOfDifferentLengths() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoaderView.ArgbArrayEvaluator evaluator = new LoaderView(activity).new ArgbArrayEvaluator();
        Integer[] start = {0xFF000000, 0xFFFF0000};
        Integer[] end = {0xFFFFFFFF, 0xFF0000FF};

        // Fractions 0 and 1 must return the start and end arrays value for value.
        assertArrayEquals(start, evaluator.evaluate(0f, start, end));
        assertArrayEquals(end, evaluator.evaluate(1f, start, end));
        Integer[] half = evaluator.evaluate(0.5f, start, end);
        assertEquals(new ArgbEvaluator().evaluate(0.5f, start[0], end[0]), half[0]);
        assertEquals(new ArgbEvaluator().evaluate(0.5f, start[1], end[1]), half[1]);
        // With a one-element end array the evaluator indexes past that array's end, so the
        // mismatch surfaces as ArrayIndexOutOfBoundsException.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> evaluator.evaluate(0.5f, start, new Integer[]{0xFF000000}));
    }
}
