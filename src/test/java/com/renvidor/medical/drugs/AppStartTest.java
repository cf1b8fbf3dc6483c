package com.renvidor.medical.drugs;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AppStartTest extends AppTest {

    @Test
    public void aTappedCategoryListsItsDrugs() {
        MainActivity main = start(MainActivity.class);
        ListView categories = (ListView) main.findViewById(R.id.categories);
        assertEquals("Pain relief (sample)", categories.getItemAtPosition(1));
        categories.performItemClick(categories.getChildAt(1), 1, 1);

        Activity category = next(main);
        assertEquals("Pain relief (sample)", category.getTitle().toString());
        assertEquals(20, count(list(category)));
        assertEquals("Abrafen", name(list(category), 0).toString());
    }
}
