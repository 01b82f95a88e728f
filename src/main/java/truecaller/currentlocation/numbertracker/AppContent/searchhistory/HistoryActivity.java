/*
 * Shows the stored search history as a list and opens the number location screen for the tapped
 * number. onResume reloads the list from SearchHistoryStore and binds a new adapter to it. The
 * click listener set in onCreate indexes that same list, so positions match what is shown.
 */
package truecaller.currentlocation.numbertracker.AppContent.searchhistory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import truecaller.currentlocation.numbertracker.AppContent.MobileNumberLocationActivity;
import truecaller.currentlocation.numbertracker.R;

import java.util.ArrayList;

/**
 * Lists the numbers searched on the number location screen; tapping one opens that screen with
 * the number in its "arraynumber" extra.
 */
public class HistoryActivity extends AppCompatActivity {

    private ListView historyList;
    /**
     * Filled in onResume, which always runs before the list can be tapped.
     */
    private ArrayList<String> numbers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        historyList = findViewById(R.id.lv_history);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HistoryActivity.this, MobileNumberLocationActivity.class);
                intent.putExtra("arraynumber", numbers.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each return, so numbers tracked from here show up too.
        numbers = new SearchHistoryStore(this).getSearchHistory(this);
        // Each number fills the tv_number view of an item_history row; an empty history gives an
        // empty list.
        historyList.setAdapter(new ArrayAdapter<>(this, R.layout.item_history, R.id.tv_number, numbers));
    }
}
