/*
 * Runs a ten-question exam in a ViewPager, with an eleventh page for the result. Pages 0 to 9 show
 * the question named by each NumberPair in items. Tapping an answer calls selectAnswer, which
 * disables the page, marks it answered and appends an AnswerEntry to the static Synag.results
 * list. A wrong answer is also saved through QuizDatabase.saveError. After ten answers the pager
 * moves to the result page, which tallies Synag.results into right and wrong counts and a pass or
 * fail label. selectAnswer and notifyDataSetChanged repeat the same tally on the result views, so
 * the result page must be instantiated before they reach that code.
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
import app.db.QuizDatabase;
import app.lookup.AnswerTexts;
import app.lookup.LookupTables;
import app.lookup.NumberPair;
import app.lookup.TrafficRuleTexts;

import com.gardevan.R;
import com.gardevan.Synag;
import com.gardevan.SynagAnswers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExamPagerAdapter extends PagerAdapter {

    /**
     * Incremented once per selectAnswer call; reaching 10 triggers the result. answeredFlags holds
     * one 0 or 1 per question position, and indexOf(0) on it finds the first unanswered page.
     */
    private int answeredCount = 0;
    // сколько вопросов отвечено
    private List answeredFlags = new ArrayList();
    // отвеченность, для перехода на след. вопрос
    ViewPager viewPager;
    /**
     * Parallel to labelIds: index i holds the button for answer i + 1.
     */
    private int[] radioIds = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4, R.id.answer5};
    private int[] labelIds = {
            R.id.label_answer1, R.id.label_answer2, R.id.label_answer3, R.id.label_answer4, R.id.label_answer5
    };
    private Context context;
    List items;
    /**
     * These result views, through scoreView, stay null until the page at position 10 is
     * instantiated.
     */
    private NestedScrollView resultPanel;
    private NestedScrollView quizPanel;
    private TextView resultLabel;
    private TextView wrongCountView;
    private TextView rightCountView;
    private TextView scoreView;
    private String language;
    private ColorStateList correctTint;
    private ColorStateList wrongTint;
    /**
     * Created in the constructor; selectAnswer uses it to save wrong answers.
     */
    private QuizDatabase recordStore;

    public ExamPagerAdapter(Context context, List items, ViewPager viewPager, String language) {

        this.context = context;
        this.items = items;
        this.viewPager = viewPager;
        this.language = language;

        // Appends ten 0 flags, so answeredFlags indices 0 to 9 match the question page positions
        // that selectAnswer sets to 1.
        for (int i = 1; i <= 10; i++) {
            String name = "sorag" + i;
            int id = context.getResources().getIdentifier(name, "id", "com.gardevan");
            Button question = viewPager.getRootView().
                    findViewById(id);
            // вопрос 1-10
            // 0 - не отвечен, 1 - отвечен
            answeredFlags.add(0);
        }

        recordStore = new QuizDatabase(this.context);

        // Both states use colorPrimaryDark, so a selected button keeps that tint after being
        // disabled. wrongTint differs and uses colorXato when disabled.
        correctTint = new ColorStateList(new
                int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_enabled}}, new
                int[]{
                this.context.getResources().getColor(R.color.colorPrimaryDark),
                this.context.getResources().getColor(R.color.colorPrimaryDark)
        }
        );

        wrongTint = new ColorStateList(new
                int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_enabled}}, new
                int[]{
                this.context.getResources().getColor(R.color.colorXato),
                this.context.getResources().getColor(R.color.colorPrimaryDark)
        }
        );

    }

    /**
     * Handles a tap on answer answerIndex (0-based) of the question at position. Every child of the
     * group is disabled, so a page cannot be answered twice through the UI. With recordError == 1,
     * the answer is appended to Synag.results, and a wrong answer is also saved through
     * recordStore.saveError.
     */
    private void selectAnswer(AppCompatRadioButton
                                      radioButton, int position, int answerIndex, View rootView, int recordError) {
        RadioGroup answers = rootView.findViewById(R.id.group);
        TextView label = rootView.findViewById(labelIds[answerIndex]);
        // The 0-based values index the lookup tables, while the 1-based ticketNumber and
        // questionNumber are what AnswerEntry and saveError receive.
        int ticket = ((NumberPair) items.get(position)).getTicket() - 1;
        int ticketNumber = ((NumberPair) items.get(position)).getTicket();
        int question = ((NumberPair) items.get(position)).getQuestion() - 1;
        int questionNumber = ((NumberPair) items.get(position)).getQuestion();

        for (int child = 0; child < answers.getChildCount(); child++) {
            // Stored correct answers are 1-based, so answer answerIndex is correct when
            // q == answerIndex + 1. For example, q = 3 matches the third button, answerIndex = 2.
            int q = LookupTables.digitRows[ticket][question];//1-based

            // Only the tapped child is marked and counted, but the loop still disables every
            // child.
            if (child == answerIndex) {
                if (q == answerIndex + 1) {
                    // если ответ правильный
                    radioButton.setButtonDrawable(R.drawable.tick);
                    radioButton.setSupportButtonTintList(correctTint);
                    // answeredCount goes up on each call, and the page's flag becomes 1 so
                    // indexOf(0) skips it.
                    answeredCount++;
                    answeredFlags.set(position, 1);
                    if (recordError == 1) {
                        // Records isCorrect 1 and the 1-based choice; the result tally counts
                        // entries with isCorrect 1 as right answers.
                        AnswerEntry synagJavob = new AnswerEntry(-1, ticketNumber, questionNumber, 1, answerIndex + 1, null);
                        Synag.results.add(synagJavob);
                    }

                } else {
                    // если ответ неправильный
                    // и при этом нужно делать запись в журнал ошибок
                    radioButton.setButtonDrawable(R.drawable.tick);
                    radioButton.setSupportButtonTintList(correctTint);
                    answeredCount++;
                    answeredFlags.set(position, 1);
                    if (recordError == 1) {
                        // The error is written to the database first, and then an entry with
                        // isCorrect 0 is appended, which the tally counts as an error.
                        recordStore.saveError(ticketNumber, questionNumber);
                        AnswerEntry synagJavob = new AnswerEntry(-1, ticketNumber, questionNumber, 0, answerIndex + 1, null);
                        Synag.results.add(synagJavob);
                    }
                }
            }

            answers.getChildAt(child).setEnabled(false);
        }

        // The target 11 is past the last index of 10, and ViewPager clamps it to the result page.
        // Otherwise, when the last question page (position 9) is answered with some left open, the
        // pager jumps to the first page whose flag is still 0.
        if (answeredCount >= 10) {
            viewPager.setCurrentItem(10 + 1);

            long m = Synag.elapsedMillis;
            // Worked example: 125000 ms gives 125 s, so minutes = 2 and seconds = 125 % 60 + 1 =
            // 6, formatted as "02:06".
            int minutes = (int) (m / 1000) / 60;
            int seconds = (int) ((m / 1000) % 60) + 1;
            String time = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
            // Writing here needs the result page to be instantiated, because scoreView is set only
            // there.
            scoreView.setText(String.valueOf(Synag.questionCount));
            if (Synag.results != null && Synag.results.size() > 0) {
                int rights = 0, errors = 0;
                for (int i = 0; i < Synag.results.size(); i++) {
                    AnswerEntry synagJavob = (AnswerEntry) Synag.results.get(i);
                    // Each entry is counted at most once, and only when its question number is
                    // between 1 and 10; entries with any other question number are skipped.
                    for (int j = 1; j < 11; j++) {
                        if (synagJavob.getQuestion() == j) {
                            if (synagJavob.getIsCorrect() == 1) {
                                rights++;
                            } else if (synagJavob.getIsCorrect() == 0) {
                                errors++;
                            }
                        }
                    }
                }
                // Passing needs more than 8 right answers, so 9 or 10 out of 10.
                if (rights > 8) {
                    resultLabel.setText(context.getResources().getString(R.string.passed));
                    resultLabel.setTextColor(context.getResources().getColor(R.color.colorUzartildi));
                }
                else {
                    resultLabel.setText(context.getResources().getString(R.string.not_passed));
                    resultLabel.setTextColor(context.getResources().getColor(R.color.colorXato));
                }
                wrongCountView.setText(Integer.toString(errors));
                rightCountView.setText(Integer.toString(rights));
            }
            // The panels are swapped only when the pager actually landed on the result page.
            if (10 == viewPager.getCurrentItem()) {
                quizPanel.setVisibility(View.GONE);
                resultPanel.setVisibility(View.VISIBLE);
            }
        } else if (position == 10 - 1) {
            // переход к первому неотвеченному вопросу
            viewPager.setCurrentItem(answeredFlags.indexOf(0));
        }
    }

    /**
     * Only the result page sets the shared result view fields, so the views that selectAnswer and
     * notifyDataSetChanged update are the result page's, whichever page was inflated last.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.ticket, container, false);

        // Only the result page stores these views in fields, which selectAnswer and
        // notifyDataSetChanged later write to.
        if (position >= 10) {
            quizPanel = rootView.findViewById(R.id.quiz);
            resultPanel = rootView.findViewById(R.id.result);
            resultLabel = rootView.findViewById(R.id.result_text);
            wrongCountView = rootView.findViewById(R.id.textViewErrors);
            rightCountView = rootView.findViewById(R.id.textViewRights);
            scoreView = rootView.findViewById(R.id.textViewScore);
        }
        // button1 is hidden on every page, both question pages and the result page.
        final Button fab = rootView.findViewById(R.id.button1);
        fab.setVisibility(View.GONE);

        if (position < 10) {
            ImageView imageView = rootView.findViewById(R.id.image);

            TextView title = rootView.findViewById(R.id.title);

            final int ticket = ((NumberPair) items.get(position)).getTicket() - 1;
            // NumberPair values are 1-based; ticket 2, question 5 reads the tables at [1][4].
            final int question = ((NumberPair) items.get(position)).getQuestion() - 1; // 0-based

            // IMAGE
            int resourceId = LookupTables.resourceIds[ticket][question];
            // -1 - картинка отсутствует
            if (resourceId == -1) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setImageResource(resourceId);
            }

            // QUESTION
            String questionText = language.equals("ru") ? LookupTables.questionsRu[ticket][question] : LookupTables.questions[ticket][question];
            title.setText(questionText);


            // ANSWERS
            for (int answerIndex = 0; answerIndex < radioIds.length; answerIndex++) {
                final AppCompatRadioButton radioButton = rootView.findViewById(radioIds[answerIndex]);
                // A final copy of the loop index, captured by the click listener.
                final int index = answerIndex;
                // Five slots per question in the phrase tables: question 5, answer index 3 gives
                // (5 - 1) * 5 + 3 = 23. A text of "-1" hides the button.
                int slot = (((NumberPair) items.get(position)).getQuestion() - 1) * 5 + answerIndex;
                if (TrafficRuleTexts.phrases[ticket][slot].equals("-1")) {// [i][j] == -1
                    radioButton.setVisibility(View.GONE);
                } else {
                    radioButton.setText((language.equals("ru")) ? AnswerTexts.phrases[ticket][slot] : TrafficRuleTexts.phrases[ticket][slot]);
                }

                // Every tap goes through selectAnswer with recordError 1, so it is recorded in
                // Synag.results.
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectAnswer(radioButton, position, index, rootView, 1);
                    }
                });

                // A new animation starts on every touch event. ACTION_DOWN fades the background
                // from transparent to colorPrimaryA20 over one second, and every other action,
                // including ACTION_UP, fades it back.
                radioButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        ValueAnimator colorAnimation;
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            int colorFrom = view.getResources().getColor(android.R.color.transparent);
                            int colorTo = view.getResources().getColor(R.color.colorPrimaryA20);
                            colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                            colorAnimation.setDuration(1000); // milliseconds
                            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    radioButton.setBackgroundColor((int) animator.getAnimatedValue());
                                }
                            });

                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            int colorFrom = view.getResources().getColor(android.R.color.transparent);
                            int colorTo = view.getResources().getColor(R.color.colorPrimaryA20);
                            colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorTo, colorFrom);
                            colorAnimation.setDuration(1000); // milliseconds
                            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    radioButton.setBackgroundColor((int) animator.getAnimatedValue());
                                }
                            });
                        } else {
                            int colorFrom = view.getResources().getColor(android.R.color.transparent);
                            int colorTo = view.getResources().getColor(R.color.colorPrimaryA20);
                            colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorTo, colorFrom);
                            colorAnimation.setDuration(1000); // milliseconds
                            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    radioButton.setBackgroundColor((int) animator.getAnimatedValue());
                                }
                            });
                        }
                        colorAnimation.start();
                        // Returning false leaves the event unconsumed, so the click listener still
                        // receives the tap.
                        return false;
                    }
                });

            }

        } else {

            // This is the result page. The same tally runs here against the views just stored
            // above, so the result is shown even when the page is built after all answers are
            // given.
            long m = Synag.elapsedMillis;
            int minutes = (int) (m / 1000) / 60;
            int seconds = (int) ((m / 1000) % 60) + 1;
            String time = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
            scoreView.setText(String.valueOf(Synag.questionCount));
            if (Synag.results != null && Synag.results.size() > 0) {
                int rights = 0, errors = 0;
                for (int i = 0; i < Synag.results.size(); i++) {
                    AnswerEntry synagJavob = (AnswerEntry) Synag.results.get(i);
                    for (int j = 1; j < 11; j++) {
                        if (synagJavob.getQuestion() == j) {
                            if (synagJavob.getIsCorrect() == 1) {
                                rights++;
                            } else if (synagJavob.getIsCorrect() == 0) {
                                errors++;
                            }
                        }
                    }
                }
                if (rights > 8) {
                    resultLabel.setText(context.getResources().getString(R.string.passed));
                    resultLabel.setTextColor(context.getResources().getColor(R.color.colorUzartildi));
                }
                else {
                    resultLabel.setText(context.getResources().getString(R.string.not_passed));
                    resultLabel.setTextColor(context.getResources().getColor(R.color.colorXato));
                }
                wrongCountView.setText(Integer.toString(errors));
                rightCountView.setText(Integer.toString(rights));
            }
            // The result page shows its result panel and hides the quiz panel it shares with the
            // ticket layout.
            quizPanel.setVisibility(View.GONE);
            resultPanel.setVisibility(View.VISIBLE);
            Button restartButton = rootView.findViewById(R.id.button2);
            // Restarting finishes this activity and starts a new one of the same class, so the new
            // exam begins with a new adapter.
            restartButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((Activity) context).finish();
                    Intent intent = new Intent(context, context.getClass());
                    context.startActivity(intent);
                }
            });
            Button answersButton = rootView.findViewById(R.id.button3);
            answersButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Opens SynagAnswers.
                    Intent intent = new Intent(context, SynagAnswers.class);
                    context.startActivity(intent);
                }
            });

        }

        // The inflated view is both added and returned as the page key, which matches the identity
        // check in isViewFromObject.
        container.addView(rootView);
        return rootView;
    }

    @Override
    public boolean isViewFromObject(View view, Object f) {
        return view == f;
    }

    @Override
    public int getCount() {
        // Ten question pages plus one result page at index 10.
        return 10 + 1;
    }

    @Override
    public void destroyItem(ViewGroup c, int itemPosition, Object f) {
        // The cast expects the ticket layout root to be a LinearLayout.
        c.removeView((LinearLayout) f);
    }

    /**
     * Refreshes the result views from Synag.results before the base notification. scoreView and
     * the other result views must already exist, so this must not be called before the result
     * page is instantiated.
     */
    @Override
    public void notifyDataSetChanged() {
        // The same result tally as in instantiateItem is recomputed before the base class notifies
        // observers. It writes to fields that are null until the result page exists.
        long m = Synag.elapsedMillis;
        int minutes = (int) (m / 1000) / 60;
        int seconds = (int) ((m / 1000) % 60) + 1;
        String time = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        scoreView.setText(String.valueOf(Synag.questionCount));
        if (Synag.results != null && Synag.results.size() > 0) {
            int rights = 0, errors = 0;
            for (int i = 0; i < Synag.results.size(); i++) {
                AnswerEntry synagJavob = (AnswerEntry) Synag.results.get(i);
                for (int j = 1; j < 11; j++) {
                    if (synagJavob.getQuestion() == j) {
                        if (synagJavob.getIsCorrect() == 1) {
                            rights++;
                        } else if (synagJavob.getIsCorrect() == 0) {
                            errors++;
                        }
                    }
                }
            }
            if (rights > 8) {
                resultLabel.setText(context.getResources().getString(R.string.passed));
                resultLabel.setTextColor(context.getResources().getColor(R.color.colorUzartildi));
            }
            else {
                resultLabel.setText(context.getResources().getString(R.string.not_passed));
                resultLabel.setTextColor(context.getResources().getColor(R.color.colorXato));
            }
            wrongCountView.setText(Integer.toString(errors));
            rightCountView.setText(Integer.toString(rights));
        }
        super.notifyDataSetChanged();
    }
}
