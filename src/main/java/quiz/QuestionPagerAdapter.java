/*
 * Builds the pages of a quiz in a ViewPager: one page per NumberPair item, showing its question,
 * an optional image and up to five answer options, plus one extra last page with the results. A
 * pick on a question page goes through applyAnswer, which marks the right and wrong options,
 * disables the group and appends an AnswerEntry to the shared Tekstliler.answerRecords list; a
 * wrong pick is also saved with QuizDatabase.saveError. When a page is re-created, instantiateItem
 * replays matching records through applyAnswer in a mode that only redraws. The results page
 * counts those records, and its button restarts the current activity.
 */
package quiz;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.db.AnswerEntry;
import app.db.QuizDatabase;
import app.lookup.AnswerTexts;
import app.lookup.LookupTables;
import app.lookup.NumberPair;
import app.lookup.TrafficRuleTexts;

import com.gardevan.R;
import com.gardevan.Tekstliler;

import java.util.List;

public class QuestionPagerAdapter extends PagerAdapter {

    List items;
    ViewPager pager;

    private Context    context;
    private ColorStateList selectedTint;
    private ColorStateList normalTint;
    /**
     * These view and button fields are reassigned on every instantiateItem call. They point into
     * the most recently inflated page and are only read within the call that set them.
     */
    private TextView   zeroCountView;
    private TextView   oneCountView;
    private TextView   totalCountView;
    private Button     actionButton;
    private Button     hiddenButton;
    /**
     * Holds the view of each live page by position, added in instantiateItem and removed in
     * destroyItem.
     */
    private SparseArray pageViews = new SparseArray<>();
    private String language;
    private NestedScrollView questionScroll;
    private NestedScrollView resultScroll;

    private QuizDatabase dbHelper;

    /**
     * There are five option slots per question; slot i matches column (q-1)*5+i of the answer text
     * tables and option number i+1.
     */
    private int radioIds[]={R.id.radioBtn1, R.id.radioBtn2, R.id.radioBtn3, R.id.radioBtn4, R.id.radioBtn5};
    private int textIds[]={R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5};

    public QuestionPagerAdapter(Context context, List items, ViewPager pager,
                                String language) {
        this.context=context;
        this.items=items;
        this.pager = pager;
        this.language=language;
        dbHelper = new QuizDatabase(context);

        // The tints choose colours by enabled state. applyAnswer disables every option after a
        // pick, so the disabled colour is what shows on marked options: colorSix with the tick,
        // colorSeven with the cross.
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_enabled }, // disabled
                new int[] {  android.R.attr.state_enabled }  // enabled
        };

        int[] colorstate = new int[] {
                context.getResources().getColor(R.color.colorSix),// disabled
                context.getResources().getColor(R.color.colorNine) // enabled
        };

        selectedTint = new ColorStateList(states, colorstate);


        int[] colorstateN = new int[] {
                context.getResources().getColor(R.color.colorSeven),// disabled
                context.getResources().getColor(R.color.colorNine) // enabled
        };

        normalTint = new ColorStateList(states, colorstateN);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
    {
        View view = (View)object;
        container.removeView(view);
        pageViews.remove(position);
    }

    @Override
    public int getCount() {
        // One page per item, plus a final results page at index items.size().
        return items.size()+1;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
    {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the ViewPager drop and rebuild every page on notifyDataSetChanged,
        // so the results page recounts the current records.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View page = inflater.inflate(R.layout.quiz_screen, container, false);

        questionScroll=page.findViewById(R.id.questionScroll);
        resultScroll=page.findViewById(R.id.resultScroll);

        zeroCountView=page.findViewById(R.id.zeroCount);
        oneCountView=page.findViewById(R.id.oneCount);
        totalCountView=page.findViewById(R.id.totalCount);

        hiddenButton=page.findViewById(R.id.hiddenButton);
        actionButton=page.findViewById(R.id.showResult);
        hiddenButton.setVisibility(View.GONE);
        if (position<items.size()) {
            ImageView bilet=page.findViewById(R.id.bilet);
            TextView questionText=page.findViewById(R.id.question);

            // NumberPair values are 1-based; subtracting 1 gives the row and column in the lookup
            // tables.
            int ticket=((NumberPair)items.get(position)).getTicket()-1;
            int question=((NumberPair)items.get(position)).getQuestion()-1;

            int currentResourceId=LookupTables.resourceIds[ticket][question];

            // A value of -1 in resourceIds marks a question with no picture, so the image view is
            // hidden.
            if (currentResourceId==-1){
                bilet.setVisibility(View.GONE);
            }
            else {
                bilet.setImageResource(currentResourceId);
            }
            // Only "ru" selects the Ru and AnswerTexts tables; any other language code uses the
            // default tables.
            questionText.setText(language.equals("ru")?LookupTables.questionsRu[ticket][question] :
                    LookupTables.questions[ticket][question]);

            //Button
            for(int i=0; i<radioIds.length; i++){
                final int index=i;
                final AppCompatRadioButton radioButton=page.findViewById(radioIds[i]);

                // Replays stored answers for this page. A record matching this ticket, this
                // question and option number i+1 is redrawn with mode -1, which marks and disables
                // the options without adding a record or writing an error. A page the ViewPager
                // destroyed and re-created therefore still shows the earlier pick.
                if (Tekstliler.answerRecords!=null && Tekstliler.answerRecords.size()>0){
                    for (int j=0;j<Tekstliler.answerRecords.size();j++){
                        AnswerEntry answerEntry=(AnswerEntry)Tekstliler.answerRecords.get(j);
                        int answerTicket=((NumberPair)items.get(position)).getTicket();
                        int answerQuestion=((NumberPair)items.get(position)).getQuestion();
                        if (answerEntry.getTicket()==answerTicket &&
                                answerEntry.getQuestion()==answerQuestion &&
                                answerEntry.getUserAnswer()==i+1){
                            applyAnswer(radioButton, position, index, page, -1);
                        }
                    }
                }
                // Each ticket row holds five phrases per question, so option i of question q sits
                // at (q-1)*5+i; for question 3 and i=2 this is 12. A "-1" entry hides the option,
                // and this check reads TrafficRuleTexts whatever the language.
                if(TrafficRuleTexts.phrases[ticket][(((NumberPair)items.get(position)).getQuestion()-1)*5+i].equals
                        ("-1")){
                    radioButton.setVisibility(View.GONE);
                }
                else {
                    radioButton.setText(language.equals("ru")?AnswerTexts.phrases[ticket]
                            [(((NumberPair)items.get(position)).getQuestion()-1)*5+i]:TrafficRuleTexts.phrases[ticket]
                            [(((NumberPair)items.get(position)).getQuestion()-1)*5+i]);
                }

                // A tap calls applyAnswer in mode 1, which records the pick as well as drawing it.
                // applyAnswer disables all options, so only the first tap on a question reaches
                // here.
                radioButton.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View view) {
                            applyAnswer(radioButton, position, index, page, 1);
                        }
                });

                // Fades the option background from transparent to colorTouch over 1000 ms on
                // press, and back on release or any other action; a new animator starts for each
                // event. Returning false leaves the event to the button, so its click still fires.
                radioButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        ValueAnimator colorAnimation;
                        if(event.getAction() == MotionEvent.ACTION_DOWN){
                            int colorFrom = v.getResources().getColor(android.R.color.transparent);
                            int colorTo = v.getResources().getColor(R.color.colorTouch);
                            colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                            colorAnimation.setDuration(1000); // milliseconds
                            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    radioButton.setBackgroundColor((int) animator.getAnimatedValue());
                                }

                            });
                        } else if(event.getAction() == MotionEvent.ACTION_UP){
                            int colorFrom = v.getResources().getColor(R.color.colorTouch);
                            int colorTo = v.getResources().getColor(android.R.color.transparent);
                            colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                            colorAnimation.setDuration(1000); // milliseconds
                            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    radioButton.setBackgroundColor((int) animator.getAnimatedValue());
                                }

                            });
                        } else {
                            int colorFrom = v.getResources().getColor(R.color.colorTouch);
                            int colorTo = v.getResources().getColor(android.R.color.transparent);
                            colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                            colorAnimation.setDuration(1000); // milliseconds
                            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    radioButton.setBackgroundColor((int) animator.getAnimatedValue());
                                }

                            });
                        }
                        colorAnimation.start();
                        return false;
                    }
                });

            }
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Moves on only once at least one answer is recorded. The target
                    // items.size()+1 is past the last index, and ViewPager clamps it to the last
                    // page, which is the results page.
                    if(Tekstliler.answerRecords.size()>0)
                        pager.setCurrentItem(items.size()+1);
                }
            });
        }
        else {
            // On the results page the total comes from Tekstliler.pageCount, not from the record
            // list.
            totalCountView.setText(String.valueOf(Tekstliler.pageCount));

            if (Tekstliler.answerRecords!=null && Tekstliler.answerRecords.size()>0){
                int zeroAnswer=0;
                int oneAnswer=0;
                for (int j=0;j<Tekstliler.answerRecords.size();j++){
                    AnswerEntry answerEntry=(AnswerEntry)Tekstliler.answerRecords.get(j);
                    // Records with 1 count toward oneCount and records with 0 toward zeroCount;
                    // other values are skipped. With no records, both views keep their layout
                    // text.
                    if(answerEntry.getIsCorrect()==1){
                        oneAnswer++;
                    }
                    else if(answerEntry.getIsCorrect()==0){
                        zeroAnswer++;
                    }
                }
                zeroCountView.setText(Integer.toString(zeroAnswer));
                oneCountView.setText(Integer.toString(oneAnswer));
            }

            // Both page kinds share one layout, so the results page hides the question area and
            // shows the result area.
            questionScroll.setVisibility(View.GONE);
            resultScroll.setVisibility(View.VISIBLE);

            Button resultFinish=page.findViewById(R.id.again);
            resultFinish.setText(context.getResources().getString(R.string.reload));
            // Finishes the host activity and starts a new instance of the same class with an empty
            // intent. The cast requires the adapter's context to be an Activity.
            resultFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity)context).finish();
                    Intent intent = new Intent(context, context.getClass());
                    context.startActivity(intent);
                }
            });
        }
        container.addView(page);
        pageViews.put(position,page);
        return page;
    }

    /**
     * LookupTables.digitRows holds the 1-based right option, which is compared with index+1. A
     * right pick gets the tick, selectedTint and the yes text. A wrong pick gets the cross,
     * normalTint and the no text, and the right option also gets the tick and the botmal text.
     * Mode 1 also records the result; any other mode, as used on replay, only redraws.
     */
    private void applyAnswer(AppCompatRadioButton radioButton, int position, int index, View page, int mode) {
        RadioGroup radioGroup = page.findViewById(R.id.radioGroup);
        TextView textView = page.findViewById(textIds[index]);

        int ticket=((NumberPair)items.get(position)).getTicket()-1;
        int userTicket=((NumberPair)items.get(position)).getTicket();
        int question=((NumberPair)items.get(position)).getQuestion()-1;
        int userQuestion=((NumberPair)items.get(position)).getQuestion();

        for (int j = 0; j < radioGroup.getChildCount(); j++) {
            if(j==index){
                // Example: with a digitRows value of 3 and index 1, 2 differs from 3, so the wrong
                // branch runs and radioIds[2] is marked as the right option.
                if(LookupTables.digitRows[ticket][question]==(index+1)){
                    radioButton.setButtonDrawable(R.drawable.ic_baseline_done_24);
                    radioButton.setSupportButtonTintList(selectedTint);

                    textView.setText(R.string.yes);
                    textView.setVisibility(View.VISIBLE);

                    // Only a real tap in mode 1 appends to the shared list, so a replayed answer
                    // is not counted twice.
                    if(mode==1){
                        AnswerEntry answer=new AnswerEntry(-1,userTicket,
                                userQuestion,1,index+1, null);
                        Tekstliler.answerRecords.add(answer);
                    }
                }
                else {
                    radioButton.setButtonDrawable(R.drawable.ic_baseline_not_interested_24);
                    radioButton.setSupportButtonTintList(normalTint);

                    textView.setText(R.string.no);
                    textView.setVisibility(View.VISIBLE);

                    AppCompatRadioButton rightButton=page.findViewById(radioIds
                            [LookupTables.digitRows[ticket][question]-1]);
                    TextView rightText=page.findViewById(textIds
                            [LookupTables.digitRows[ticket][question]-1]);

                    rightText.setText(R.string.botmal);
                    rightText.setVisibility(View.VISIBLE);

                    rightButton.setButtonDrawable(R.drawable.ic_baseline_done_24);
                    rightButton.setSupportButtonTintList(selectedTint);

                    // A wrong tap also stores the question as an error in the database before the
                    // entry built with 0 is appended.
                    if(mode==1){
                        dbHelper.saveError(userTicket,userQuestion);
                        AnswerEntry answer=new AnswerEntry(-1,userTicket,
                                userQuestion,0,index+1, null);
                        Tekstliler.answerRecords.add(answer);
                    }
                }
            }
            // Every child is disabled whatever the index, so the question is locked after one pick
            // and the tints switch to their disabled colours.
            radioGroup.getChildAt(j).setEnabled(false);
        }
    }
}
