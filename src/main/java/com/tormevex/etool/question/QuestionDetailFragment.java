/*
 * Shows the question text of the article passed to the host activity in the "la" extra, rendered
 * from HTML, or a fixed placeholder when there is no text.
 */
package com.tormevex.etool.question;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.listen.ListenActicle;

/**
 * The questions page of the player: the questions of the article in the host's "la" extra.
 */
public class QuestionDetailFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.question_fragment, container, false);
        ListenActicle la = (ListenActicle) getActivity().getIntent().getSerializableExtra("la");
        TextView text = (TextView) view.findViewById(R.id.content);
        // Null or empty question text gets the placeholder; otherwise Html.fromHtml turns the
        // markup into styled text.
        text.setText(TextUtils.isEmpty(la.getQuestion()) ? "这篇文章还没有问题" : Html.fromHtml(la.getQuestion()));
        return view;
    }
}
