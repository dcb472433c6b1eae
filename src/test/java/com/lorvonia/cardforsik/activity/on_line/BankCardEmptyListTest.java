package com.lorvonia.cardforsik.activity.on_line;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;

import org.junit.Test;

/**
 * widget.EmptyRecyclerView on a real screen: a user with no bound bank card sees the empty view.
 */
public class BankCardEmptyListTest extends AppTestBase {

    @Test
    public void noBankCardShowsEmptyView() {
        loggedIn("13800000031", "135790");
        BankCardManageActivity screen = start(BankCardManageActivity.class, new Intent()).get();
        waitForAnswers();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.recycler_List).getVisibility());
    }
}
