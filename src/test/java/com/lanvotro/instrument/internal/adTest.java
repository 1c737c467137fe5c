/*
 * Checks ad with a JSON array of three entries and three views: a TextView, a Button and a plain
 * View. The assertions compare the objects returned for each view, the c flag on them, what b
 * gives back, and what is returned after a null array.
 */
package com.lanvotro.instrument.internal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class adTest {

  @Test
  public void firstMatchingRuleWinsAndAViewKeepsOneTracker() throws Exception {
    ad rules = new ad();
    // The array puts the bare number 7 between two objects, and only the first object sets
    // capture_text.
    rules.a(new JSONArray("[{\"id\":\"text1\",\"capture_text\":true}, 7, {\"class\":\"Button\"}]"));
    TextView label = new TextView(RuntimeEnvironment.getApplication());
    // The label takes android.R.id.text1, the id the first entry names, while the Button has no id
    // and matches only the class entry.
    label.setId(android.R.id.text1);
    Button button = new Button(RuntimeEnvironment.getApplication());

    ad.a_2 byId = rules.a(label);
    ad.a_2 byClass = rules.a(button);
    assertTrue(byId.c);
    assertFalse(byClass.c);
    // A plain View matches neither entry, and the test expects null.
    assertNull(rules.a(new View(RuntimeEnvironment.getApplication())));
    // b must give the same instance for label whichever of the two returned objects it is called
    // on.
    assertSame(byId.b(label), byClass.b(label));

    // After a null array, the test expects the very same object back for the button as before.
    rules.a((JSONArray) null);
    assertSame(byClass, rules.a(button));
  }
}
