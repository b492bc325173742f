/*
 * Runs the same question-then-result pager flow over FavoriteEntry items, keeping picks in the
 * shared Saylananlar.statuses list. instantiateItem builds each question page from the 0-based
 * lookup arrays and reapplies any stored picks. Answer taps go through applyAnswerState, which
 * marks right and wrong answers, locks the group, and on real taps appends an AnswerEntry and
 * saves wrong picks with QuizDatabase.saveError. The last page counts the stored picks and offers
 * a button that restarts the hosting Activity.
 */
package quiz;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.db.AnswerEntry;
import app.db.FavoriteEntry;
import app.db.QuizDatabase;
import app.lookup.AnswerTexts;
import app.lookup.LookupTables;
import app.lookup.TrafficRuleTexts;

import com.gardevan.R;
import com.gardevan.Saylananlar;

import java.util.List;

/**
 * Same pager flow as QuizPagerAdapter, but over FavoriteEntry items, with answers kept in
 * Saylananlar.statuses. Wrong picks are still saved through QuizDatabase.
 */
public class ReviewPagerAdapter extends PagerAdapter {

    private Context context;

    /**
     * Each element is cast to FavoriteEntry and read through getTicket and getQuestion, both
     * 1-based.
     */
    List items;

    /**
     * Reassigned on every instantiateItem call, so these hold the views of the page inflated last.
     */
    private NestedScrollView quizScroll;
    private NestedScrollView resultScroll;

    private TextView zeroCountView;
    private TextView oneCountView;
    private TextView totalView;

    private QuizDatabase database;

    ViewPager pager;

    private Button hintButton;
    private Button nextButton;

    /**
     * Answer number n (1-based) uses index n - 1 here and in answerTextIds.
     */
    private int[] answerButtonIds = {R.id.a1, R.id.a2, R.id.a3, R.id.b1, R.id.b2};

    private int[] answerTextIds = {R.id.a1_text, R.id.a2_text, R.id.a3_text, R.id.b1_text, R.id.b2_text};

    private String language;

    private ColorStateList correctTint;
    private ColorStateList wrongTint;

    public ReviewPagerAdapter(Context context, List items, ViewPager pager, String language) {
        this.context = context;
        this.items = items;
        this.pager = pager;
        this.language = language;

        database = new QuizDatabase(this.context);

        // The state list is disabled then enabled. Because applyAnswerState disables all answers
        // after a pick, the disabled colours are the ones users see on marked buttons.
        correctTint = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{android.R.attr.state_enabled},
                },
                new int[]{
                        this.context.getResources().getColor(R.color.colorDarkLight),
                        this.context.getResources().getColor(R.color.colorAccent),
                }
        );

        wrongTint = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{android.R.attr.state_enabled},
                },
                new int[]{
                        this.context.getResources().getColor(R.color.colorError),
                        this.context.getResources().getColor(R.color.colorAccent),
                }
        );
    }

    /**
     * Positions below items.size() become question pages. Position items.size() becomes the result
     * page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.fragment_quiz, container, false);

        quizScroll = itemView.findViewById(R.id.nest_scroll_view);
        resultScroll = itemView.findViewById(R.id.result_scroll_view);

        zeroCountView = itemView.findViewById(R.id.zero_answer_count);
        oneCountView = itemView.findViewById(R.id.one_answer_count);
        totalView = itemView.findViewById(R.id.total);

        hintButton = itemView.findViewById(R.id.btn_hint);
        nextButton = itemView.findViewById(R.id.btn_next);

        hintButton.setVisibility(View.GONE);

        if (position < items.size()) {

            // populate the views with the question
            ImageView questionIcon = itemView.findViewById(R.id.icon);
            TextView questionText = itemView.findViewById(R.id.title);

            // Subtracts one from the 1-based numbers. Ticket 1, question 1 reads index [0][0].
            int t_index = ((FavoriteEntry) items.get(position)).getTicket() - 1;
            int q_index = ((FavoriteEntry) items.get(position)).getQuestion() - 1;

            // -1 is the no-picture marker, so the icon is hidden.
            int resId = LookupTables.resourceIds[t_index][q_index];
            if (resId == -1) {
                questionIcon.setVisibility(View.GONE);
            } else {
                questionIcon.setImageResource(resId);
            }

            String title = language.equals("ru") ? LookupTables.questionsRu[t_index][q_index] : LookupTables.questions[t_index][q_index];
            questionText.setText(title);

            for(int i = 0; i < answerButtonIds.length; i++) {

                final View view = (View) itemView;

                final AppCompatRadioButton answer = itemView.findViewById(answerButtonIds[i]);

                // Redraws earlier picks for this question when the page is recreated. tag -1 keeps
                // them from being stored again.
                if (Saylananlar.statuses != null && Saylananlar.statuses.size() > 0) {
                    for (int j = 0; j < Saylananlar.statuses.size(); j++) {
                        AnswerEntry answerEntry = (AnswerEntry) Saylananlar.statuses.get(j);
                        int ticket = ((FavoriteEntry) items.get(position)).getTicket();
                        int question = ((FavoriteEntry) items.get(position)).getQuestion();

                        if ((answerEntry.getTicket() == ticket)
                                && (answerEntry.getQuestion() == question)
                                && (answerEntry.getUserAnswer() == i + 1)) {
                            applyAnswerState(answer, position, i, view, -1);
                        }
                    }
                }

                // Five answer slots per question, so question 4, answer i = 2 reads index (4 - 1)
                // * 5 + 2 = 17.
                int n_index = (((FavoriteEntry) items.get(position)).getQuestion() - 1) * 5 + i;
                String text = TrafficRuleTexts.phrases[t_index][n_index];

                // Whether a slot is unused is always decided by TrafficRuleTexts, even when the
                // Russian texts are shown.
                if (text.equals("-1")) {
                    answer.setVisibility(View.GONE);
                } else {
                    text = language.equals("ru") ? AnswerTexts.phrases[t_index][n_index] : TrafficRuleTexts.phrases[t_index][n_index];
                    answer.setText(text);
                }

                final int index = i;

                // Captured position and index tie the listener to this page and this button.
                answer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReviewPagerAdapter.this.applyAnswerState(answer, position, index, view, 1);
                    }
                });

                // Fades the background toward colorAccentOverlay1 over 1000 ms on ACTION_DOWN, and
                // back to transparent on ACTION_UP and on any other action.
                answer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        ValueAnimator colorAnimator = null;
                        if(event.getAction() == MotionEvent.ACTION_DOWN){
                            int colorFrom = v.getResources().getColor(android.R.color.transparent);
                            int colorTo = v.getResources().getColor(R.color.colorAccentOverlay1);
                            colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                            colorAnimator.setDuration(1000);
                            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    answer.setBackgroundColor((Integer)animator.getAnimatedValue());
                                }

                            });
                        }
                        else if(event.getAction() == MotionEvent.ACTION_UP){
                            int colorFrom = v.getResources().getColor(android.R.color.transparent);
                            int colorTo = v.getResources().getColor(R.color.colorAccentOverlay1);
                            colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), colorTo, colorFrom);
                            colorAnimator.setDuration(1000);
                            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    answer.setBackgroundColor((Integer)animator.getAnimatedValue());
                                }

                            });
                        }
                        else {
                            int colorFrom = v.getResources().getColor(android.R.color.transparent);
                            int colorTo = v.getResources().getColor(R.color.colorAccentOverlay1);
                            colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), colorTo, colorFrom);
                            colorAnimator.setDuration(1000);
                            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    answer.setBackgroundColor((Integer)animator.getAnimatedValue());
                                }

                            });
                        }
                        colorAnimator.start();
                        // The event is not consumed, so the click listener above still runs.
                        return false;
                    }
                });
            }

            // The jump is ignored while Saylananlar.statuses is empty.
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Saylananlar.statuses.size() > 0){
                        // Targets one past the last index, which ViewPager clamps to the result
                        // page.
                        pager.setCurrentItem(items.size() + 1);
                    }
                }
            });
        } else {
            // The total here is the number of FavoriteEntry items.
            totalView.setText(String.valueOf(items.size()));

            if (Saylananlar.statuses != null && Saylananlar.statuses.size() > 0) {

                // Entries with flag 1 count as correct and 0 as wrong. The count views are updated
                // only when the list has entries.
                int zeroCount = 0;
                int oneCount = 0;

                for (int i = 0; i < Saylananlar.statuses.size(); i++) {
                    AnswerEntry answerEntry = (AnswerEntry) Saylananlar.statuses.get(i);

                    if(answerEntry.getIsCorrect() == 1){
                        oneCount ++;
                    }else if(answerEntry.getIsCorrect() == 0){
                        zeroCount ++;
                    }
                }

                zeroCountView.setText(Integer.toString(zeroCount));
                oneCountView.setText(Integer.toString(oneCount));
            }

            // The result page reuses the question layout, swapping which scroll view is visible.
            quizScroll.setVisibility(View.GONE);
            resultScroll.setVisibility(View.VISIBLE);

            Button finishButton = itemView.findViewById(R.id.btn_finish);
            finishButton.setText(this.context.getResources().getString(R.string.finish));
            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity)ReviewPagerAdapter.this.context).finish();
                    // Requires the context to be an Activity. Finishing and relaunching the same
                    // class starts a fresh screen.
                    Intent i = new Intent(ReviewPagerAdapter.this.context, ReviewPagerAdapter.this.context.getClass());
                    ReviewPagerAdapter.this.context.startActivity(i);
                }
            });
        }

        container.addView(itemView);

        return itemView;
    }

    /**
     * Marks the answer at 0-based answerIndex against the 1-based correct number from digitRows
     * and disables all answers. A tag of 1 also records the pick, and -1 only redraws it.
     */
    private void applyAnswerState(AppCompatRadioButton answerButton, int position, int answerIndex, View view, int tag) {

        final RadioGroup group = view.findViewById(R.id.radio_group_answer);
        final TextView answerTextView = view.findViewById(answerTextIds[answerIndex]);

        int t_index = ((FavoriteEntry) items.get(position)).getTicket() - 1;
        int ticket = ((FavoriteEntry) items.get(position)).getTicket();
        int q_index = ((FavoriteEntry) items.get(position)).getQuestion() - 1;
        int question = ((FavoriteEntry) items.get(position)).getQuestion();

        for (int j = 0; j < group.getChildCount(); j++) {
            // For example, with popAnswer 1 and answerIndex 0 the first branch marks answer a1 as
            // correct.
            int popAnswer = LookupTables.digitRows[t_index][q_index];
            if (j == answerIndex && (popAnswer == (answerIndex + 1))) {

                // correct answer
                answerButton.setButtonDrawable(R.drawable.correct_icon);
                answerButton.setSupportButtonTintList(correctTint);
                answerTextView.setText(R.string.answer_correct);
                answerTextView.setVisibility(View.VISIBLE);

                // Stores correct flag 1 and the 1-based answer number, the same fields the restore
                // loop and the result tally read.
                if (tag == 1) {
                    AnswerEntry answerEntry = new AnswerEntry(
                            -1, ticket, question, 1, answerIndex + 1, null);
                    Saylananlar.statuses.add(answerEntry);
                }

            } else if (j == answerIndex && !(popAnswer == (answerIndex + 1))) {

                // wrong answer
                answerButton.setButtonDrawable(R.drawable.wrong_icon);
                answerButton.setSupportButtonTintList(wrongTint);
                answerTextView.setText(R.string.answer_wrong);
                answerTextView.setVisibility(View.VISIBLE);

                // The correct answer is highlighted too. A wrong pick of b1 when popAnswer is 2
                // marks b1 wrong and a2 correct.
                AppCompatRadioButton correctButton =
                        view.findViewById(answerButtonIds[popAnswer - 1]);
                TextView correctTextView = view.findViewById(answerTextIds[popAnswer - 1]);
                correctTextView.setText(R.string.answer_shown);
                correctTextView.setVisibility(View.VISIBLE);
                correctButton.setButtonDrawable(R.drawable.correct_icon);
                correctButton.setSupportButtonTintList(correctTint);

                if (tag == 1) {
                    // Only wrong picks go to the database. Correct picks stay in
                    // Saylananlar.statuses.
                    database.saveError(ticket, question);

                    AnswerEntry answerEntry = new AnswerEntry(
                            -1, ticket, question, 0, answerIndex + 1, null);
                    Saylananlar.statuses.add(answerEntry);
                }
            }

            // Disabling every child prevents repeat picks and brings in the disabled tint colours.
            group.getChildAt(j).setEnabled(false);
        }
    }

    @Override
    public int getCount() {
        // The one extra page is the result page.
        return items.size() + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt on every notifyDataSetChanged, and their state comes back from
        // Saylananlar.statuses.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast assumes the inflated root of fragment_quiz is a LinearLayout.
        container.removeView((LinearLayout) object);
    }
}
