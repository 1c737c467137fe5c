/*
 * Checks that the instruction screen fills each of its step views with that step's own text: step
 * 2's title and step 3's description must match their own string resources, which fails if the
 * steps show the same or swapped text.
 */
package com.syrafen.privaria.ui.screen.mobilepay;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.mobilepayinstruction.MobilePayInstructionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobilePayInstructionActivityTest {

    @Test
    public void showsTheThreeStepsFromTheLayoutAttributes() {
        // setupActivity takes the screen through create, start and resume, so the steps are bound
        // before any view is read.
        MobilePayInstructionActivity activity = Robolectric.setupActivity(MobilePayInstructionActivity.class);

        // Every step carries the same child ids, so each lookup starts from one step's container
        // to reach that step's copy.
        TextView title = activity.findViewById(R.id.mobile_pay_instruction_step_2)
                .findViewById(R.id.mobile_pay_instruction_step_text_title);
        TextView description = activity.findViewById(R.id.mobile_pay_instruction_step_3)
                .findViewById(R.id.mobile_pay_instruction_step_text_description);
        assertEquals(activity.getString(R.string.mobile_pay_instruction_step_2_title), title.getText().toString());
        assertEquals(activity.getString(R.string.mobile_pay_instruction_step_3_description), description.getText().toString());
    }
}
