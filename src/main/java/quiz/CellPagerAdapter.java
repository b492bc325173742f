/*
 * Builds each quiz_screen page from the Cell at its position, reading the question text, picture,
 * answer slots and right answer from the static lookup tables by the cell's 1-based numbers minus
 * one. A tap calls applyAnswer with mode 1, which marks the result, disables the radio group,
 * saves the answer under groupId through QuizDatabase and refreshes statuses from MenzesSoraglar.
 * When a page is built again, each stored status that matches its ticket, question and answer slot
 * is replayed through applyAnswer with mode -1. The page then looks answered without anything
 * being written. The tints and the two id arrays are set once at construction and shared by all
 * pages.
 */
package quiz;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.db.MenzesAnswerEntry;
import app.db.QuizDatabase;
import app.lookup.AnswerTexts;
import app.lookup.Cell;
import app.lookup.LookupTables;
import app.lookup.TrafficRuleTexts;

import com.gardevan.MenzesSoraglar;
import com.gardevan.R;

import java.util.List;

/**
 * Pages through one picture group of MenzesSoraglar, one page per Cell, with no result page.
 * Answers are stored per group in user_answers_menzes and drawn again when a page is rebuilt.
 */
public class CellPagerAdapter extends PagerAdapter {

    /**
     * Holds Cell objects, and page position k shows cells.get(k).
     */
    List cells;

    private Context context;
    private ColorStateList selectedTint;
    private ColorStateList normalTint;
    private String language;
    private int groupId;
    /**
     * MenzesAnswerEntry records for this screen. It may be null, in which case pages are drawn
     * unanswered.
     */
    private List statuses;

    private QuizDatabase dbHelper;

    /**
     * radioIds and textIds are parallel: index k is answer k+1 in both. Five entries match the
     * five answer slots per question in TrafficRuleTexts.
     */
    private int radioIds[]={R.id.radioBtn1, R.id.radioBtn2, R.id.radioBtn3, R.id.radioBtn4, R.id.radioBtn5};
    private int textIds[]={R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5};

    public CellPagerAdapter(Context context, List cells, ViewPager pager, String language,
                            int groupId, List statuses) {
        this.context=context;
        this.cells=cells;
        this.language=language;
        this.groupId=groupId;
        this.statuses=statuses;
        dbHelper = new QuizDatabase(context);

        // Only the enabled or disabled state is distinguished. Since applyAnswer disables every
        // answer, the disabled colour is the one shown after answering.
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_enabled }, // disabled
                new int[] {  android.R.attr.state_enabled }  // enabled
        };

        int[] colorstate = new int[] {
                context.getResources().getColor(R.color.colorSix),// disabled
                context.getResources().getColor(R.color.colorNine) // enabled
        };

        // After a right pick or a revealed right answer, the tick shows colorSix.
        selectedTint = new ColorStateList(states, colorstate);

        int[] colorstateN = new int[] {
                context.getResources().getColor(R.color.colorSeven),// disabled
                context.getResources().getColor(R.color.colorNine) // enabled
        };

        // After a wrong pick, the icon shows colorSeven.
        normalTint = new ColorStateList(states, colorstateN);
    }

    /**
     * This cast requires the root of quiz_screen to be a LinearLayout.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
    {
        LinearLayout view = (LinearLayout) object;
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
    {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the page is added to the container explicitly before
        // instantiateItem returns it.
        View page = inflater.inflate(R.layout.quiz_screen, container, false);

        ImageView bilet=page.findViewById(R.id.bilet);
        TextView questionText=page.findViewById(R.id.question);

        // This pager has neither a result page nor a hint.
        page.findViewById(R.id.showResult).setVisibility(View.GONE);
        // quiz_screen is shared with other screens, so these unused controls are hidden here
        // instead of being left out of the layout.
        page.findViewById(R.id.hiddenButton).setVisibility(View.GONE);

        Cell cell=(Cell)cells.get(position);
        // The table indexes are 0-based while the cell's numbers are 1-based.
        int ticket=cell.getRowIndex()-1;
        int question=cell.getCellIndex()-1;

        // LookupTables stores -1 for a question without a picture, so the image view is removed
        // from the layout.
        if (cell.getValueId()==-1){
            bilet.setVisibility(View.GONE);
        }
        else {
            bilet.setImageResource(cell.getValueId());
        }
        // Any language other than exactly "ru" falls back to the Turkmen tables.
        questionText.setText(language.equals("ru")?LookupTables.questionsRu[ticket][question] :
                LookupTables.questions[ticket][question]);

        for(int i=0; i<radioIds.length; i++){
            final int index=i;
            final AppCompatRadioButton radioButton=page.findViewById(radioIds[i]);

            // Redraws an answer already stored for this question; mode -1 stores nothing.
            if (statuses!=null){
                // Every stored entry is scanned for every button. An entry with userAnswer 4 for
                // this cell matches only at i = 3. Because applyAnswer disables the whole group,
                // the buttons handled later in this loop are already disabled when their listeners
                // are set.
                for (int j=0;j<statuses.size();j++){
                    MenzesAnswerEntry status=(MenzesAnswerEntry)statuses.get(j);
                    if (status.getTicket()==cell.getRowIndex() &&
                            status.getQuestion()==cell.getCellIndex() &&
                            status.getUserAnswer()==i+1){
                        applyAnswer(radioButton, position, index, page, -1);
                    }
                }
            }
            // Five answer slots per question; the text "-1" marks an unused slot.
            if(TrafficRuleTexts.phrases[ticket][question*5+i].equals("-1")){
                // The slot is question*5+i, so 0-based question 2 and i = 1 gives slot 11. The
                // Turkmen table is checked in both languages; AnswerTexts copies its "-1" slots,
                // so the two agree.
                radioButton.setVisibility(View.GONE);
            }
            else {
                radioButton.setText(language.equals("ru")?AnswerTexts.phrases[ticket][question*5+i]:
                        TrafficRuleTexts.phrases[ticket][question*5+i]);
            }

            radioButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    // Mode 1 makes this a real answer that is saved. Disabled buttons get no
                    // clicks, so a page answered once cannot be saved again through the UI.
                    applyAnswer(radioButton, position, index, page, 1);
                }
            });

            // Fades the background in on press and back out on release or any other action. It
            // returns false so the click listener still fires.
            radioButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int colorFrom;
                    int colorTo;
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        colorFrom = v.getResources().getColor(android.R.color.transparent);
                        colorTo = v.getResources().getColor(R.color.colorTouch);
                    } else {
                        colorFrom = v.getResources().getColor(R.color.colorTouch);
                        colorTo = v.getResources().getColor(android.R.color.transparent);
                    }
                    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                    // Each event starts its own one-second animator. ACTION_MOVE also falls into
                    // the fade-out branch.
                    colorAnimation.setDuration(1000); // milliseconds
                    colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            // setBackgroundColor replaces the button's background with a plain
                            // colour on every animation frame.
                            radioButton.setBackgroundColor((int) animator.getAnimatedValue());
                        }

                    });
                    colorAnimation.start();
                    return false;
                }
            });

        }
        container.addView(page);
        return page;
    }

    /**
     * Marks the pick right or wrong, shows the right answer when wrong and disables the group.
     * Mode 1 is a tap: it also stores the answer for this group and reloads the screen's
     * statuses; any other mode only draws.
     */
    private void applyAnswer(AppCompatRadioButton radioButton, int position, int index, View page, int mode) {
        RadioGroup radioGroup = page.findViewById(R.id.radioGroup);
        TextView textView = page.findViewById(textIds[index]);

        Cell cell=(Cell)cells.get(position);
        int ticket=cell.getRowIndex()-1;
        int question=cell.getCellIndex()-1;
        // The right answer is 1-based. For right = 3, a tap at index 1 is wrong, and then button
        // radioIds[2] and label textIds[2] are marked as the right answer.
        int right=LookupTables.digitRows[ticket][question];

        if(right==(index+1)){
            radioButton.setButtonDrawable(R.drawable.ic_baseline_done_24);
            radioButton.setSupportButtonTintList(selectedTint);

            textView.setText(R.string.yes);
            textView.setVisibility(View.VISIBLE);
        }
        else {
            radioButton.setButtonDrawable(R.drawable.ic_baseline_not_interested_24);
            radioButton.setSupportButtonTintList(normalTint);

            textView.setText(R.string.no);
            textView.setVisibility(View.VISIBLE);

            // right - 1 turns the 1-based right answer into the index of the button and label that
            // show it.
            AppCompatRadioButton rightButton=page.findViewById(radioIds[right-1]);
            TextView rightText=page.findViewById(textIds[right-1]);

            rightText.setText(R.string.botmal);
            rightText.setVisibility(View.VISIBLE);

            rightButton.setButtonDrawable(R.drawable.ic_baseline_done_24);
            rightButton.setSupportButtonTintList(selectedTint);
        }
        // This covers every child of the group, including hidden slots, so the enabled-state
        // colours no longer apply anywhere on the page.
        for (int j = 0; j < radioGroup.getChildCount(); j++) {
            radioGroup.getChildAt(j).setEnabled(false);
        }

        if(mode==1){
            // Stores 1 for right or 0 for wrong, then the 1-based picked answer, then the group
            // this pager belongs to.
            dbHelper.saveMenzesAnswer(cell.getRowIndex(), cell.getCellIndex(),
                    right==(index+1)?1:0, index+1, groupId);
            // Runs after the save, so the reloaded statuses can include the answer just stored.
            MenzesSoraglar.loadStatuses();
            // loadStatuses replaces the screen's list, so a rebuilt page reads the new one.
            statuses=MenzesSoraglar.statuses;
        }
    }
}
