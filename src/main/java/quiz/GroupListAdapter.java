/*
 * Shows one numbered button per list item in a RecyclerView, numbering from 1. A button gets the
 * earned background and text colour when QuizDatabase returns any saved answers for that
 * zero-based group index. Tapping a button starts the MenzesSoraglar activity with the zero-based
 * index in the "group" extra.
 */
package quiz;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.db.QuizDatabase;

import com.gardevan.MenzesSoraglar;
import com.gardevan.R;

import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.ButtonHolder> {
    private List items;
    private Context context;
    private int groupNumber;
    private String language;
    private final QuizDatabase dbHelper;

    public GroupListAdapter(Context context, List items, int groupNumber, String language) {
        this.context = context;
        this.items = items;
        this.groupNumber = groupNumber;
        this.language = language;
        dbHelper = new QuizDatabase(context);
    }

    /**
     * Returning the position gives every row its own view type, so a holder is never reused for
     * another position. This matters because bindButton only ever sets the earned styling and
     * never clears it.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public ButtonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.number_button, parent, false);
        return new ButtonHolder(view);
    }

    @Override
    public void onBindViewHolder(ButtonHolder holder, int position){
        bindButton(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ButtonHolder extends RecyclerView.ViewHolder {
        Button button;

        ButtonHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.groupButton);
        }
    }

    public void bindButton(ButtonHolder holder, final int position) {
        int number=position+1;
        String numberText=String.valueOf(number);
        // The database is queried with the zero-based position on each bind, so button 1 checks
        // group 0.
        if(dbHelper.getMenzesAnswers(position).size()>0){
            holder.button.setBackgroundResource(R.drawable.earned_button);
            holder.button.setTextColor(context.getResources()
                    .getColorStateList(R.color.earnedText));
        }
        holder.button.setText(numberText);
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Intent intent = new Intent(context, MenzesSoraglar.class);
                    // The extra is the zero-based position, one less than the number shown on the
                    // button.
                    intent.putExtra("group", position);
                    context.startActivity(intent);

            }
        });
    }
}
