/*
 * Tests for the model classes, each built straight from a JSON object. They cover Task and
 * TaskGroup field parsing and defaults, the step-to-drawable and step-to-label lookups,
 * SendQueue's message JSON and newest-first sort, and MyLocation's comma-separated form.
 */
package com.fenvato.xcheckin.mod;

import static org.junit.Assert.assertEquals;

import com.fenvato.xcheckin.R;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModelsTest {

    @Test
    public void taskParsesFieldsDefaultsMissingOnesAndStopsAtABadNumber() throws Exception {
        Task full = new Task(new JSONObject().put("sId", "T1").put("iLng_to", 116500000).put("iStep", 4)
                .put("StepName", "执行中").put("sDesc", "送货"));
        assertEquals("T1", full.getId());
        assertEquals(116500000, full.getLng_to());
        assertEquals(4, full.getStep());
        assertEquals("执行中", full.getStepName());
        assertEquals("送货", full.getDesc());
        // An empty object gives an empty string for sId and 0 for iStep.
        Task empty = new Task(new JSONObject());
        assertEquals("", empty.getId());
        assertEquals(0, empty.getStep());
        // A non-numeric iStep still leaves sId read, but sDesc stays null rather than taking a
        // value.
        Task bad = new Task(new JSONObject().put("sId", "T2").put("iStep", "x").put("sDesc", "lost"));
        assertEquals("T2", bad.getId());
        assertEquals(null, bad.getDesc());
    }

    @Test
    public void taskGroupDividesMileageBy1000() throws Exception {
        TaskGroup group = new TaskGroup(new JSONObject().put("sId", "G1").put("iMileage_calc", 12345).put("iStep", 10));
        assertEquals("G1", group.getId());
        // Mileage uses integer division by 1000, so 12345 gives 12 and 999 gives 0.
        assertEquals(12, group.getMileage_calc());
        assertEquals(10, group.getStep());
        assertEquals(0, new TaskGroup(new JSONObject().put("iMileage_calc", 999)).getMileage_calc());
        assertEquals("", new TaskGroup(new JSONObject()).getVehicleName());
    }

    @Test
    public void stepsMapToResourcesImagesAndTextsAndFallBack() throws Exception {
        // Parallel arrays hold, at each index, a step with its circle drawable, step image and
        // label; step 0 falls back to gray, the step1 image and an empty label.
        int[] steps = {1, 2, 3, 4, 10, 100, 0};
        int[] circles = {R.drawable.circle_blue, R.drawable.circle_blue, R.drawable.circle_red, R.drawable.circle_orange,
                R.drawable.circle_green, R.drawable.circle_gray, R.drawable.circle_gray};
        int[] images = {R.drawable.step1, R.drawable.step2, R.drawable.step3, R.drawable.step4, R.drawable.step10,
                R.drawable.step100, R.drawable.step1};
        String[] texts = {"未分派", "已下派", "已退回", "执行中", "已完成", "已关闭", ""};
        for (int i = 0; i < steps.length; i++) {
            assertEquals(circles[i], new Task(new JSONObject().put("iStep", steps[i])).getStepResource());
            assertEquals(images[i], Task.getiStepImage(steps[i]));
            assertEquals(texts[i], Task.getStepText(steps[i]));
        }
        // Steps 99 and 12 are checked only for their image or label; their circles are not
        // checked.
        assertEquals(R.drawable.step99, Task.getiStepImage(99));
        assertEquals("已审核", Task.getStepText(99));
        assertEquals("待重审", Task.getStepText(12));
    }

    @Test
    public void sendQueueMessageAndNewestFirstOrder() throws Exception {
        // The four-argument constructor gives JSON with s, k, b and r, with true stored as 1; both
        // shorter constructors give "{}".
        JSONObject message = new JSONObject(new SendQueue(7, "1", "body", true).getMessage());
        assertEquals(7, message.getInt("s"));
        assertEquals("1", message.getString("k"));
        assertEquals("body", message.getString("b"));
        assertEquals(1, message.getInt("r"));
        assertEquals("{}", new SendQueue(8, "2", "body").getMessage());
        assertEquals("{}", new SendQueue(9, null).getMessage());

        SendQueue older = new SendQueue(1, "1");
        // The 5 ms pause keeps the two creation times apart, so OrderIsdn can put the newer
        // object, SN 2, first.
        Thread.sleep(5);
        SendQueue newer = new SendQueue(2, "1");
        List<SendQueue> queue = new ArrayList<>(List.of(older, newer));
        Collections.sort(queue, SendQueue.OrderIsdn);
        assertEquals(2, queue.get(0).getSN());
    }

    @Test
    public void myLocationStringScalesAndTruncatesDegrees() {
        // Degrees are multiplied by a million and truncated toward zero: 116.5 gives 116500000 and
        // -0.0000015 gives -1.5, cut to -1. The other numbers appear as given.
        MyLocation location = new MyLocation("2026-12-17 08:00:00", "G", 116.5, -0.0000015, 3, 90, 15, 57, 1);
        assertEquals("2026-12-17 08:00:00,G,116500000,-1,3,90,15,57,1", location.getString());
    }
}
