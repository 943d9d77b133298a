/*
 * Shows a list of FAQ entries in a RecyclerView. When the view is created, two parallel resource
 * arrays are filled, and each index is turned into a SpannedText. Its question is a
 * SpannableString, and its answer joins a string array line by line. Entries 0, 1, 2, 4 and 5 have
 * their title rebuilt from a format string, and the inserted phrase is coloured. onAttach must run
 * before onCreateView, because the stored context feeds the adapter, the layout manager and the
 * divider.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FaqChildFragment extends BasePresenterFragment {
    /**
     * Set in onAttach and read by setupRecyclerView, so it must be assigned before the view is
     * built.
     */
    private Context context;
    private RecyclerView recyclerView;
    private FaqAdapter adapter;
    // 问题标题和回答内容的资源 id
    private int[] titleResIds = null;
    /**
     * Must be as long as titleResIds; buildFaqItems reads index i of both arrays as one entry.
     */
    private int[] contentResIds = null;
    // 存放提问和回答文本
    private List<SpannedText> items = new ArrayList<>();
    /**
     * Starts empty; onCreate overwrites it with the argument value, which is null if the key is
     * missing.
     */
    private String childType = "";
    /**
     * Defaults handed unchanged to the adapter in setupRecyclerView; nothing here changes them.
     */
    private String resolutionOption = "720P", adaptiveOption = "Adaptive", frameRateOption = "Adaptive";

    /**
     * Appends one item per title index, so it would duplicate entries unless items is cleared
     * first, as setupRecyclerView does.
     */
    private void buildFaqItems(Resources res) {
        for (int qi = 0; qi < titleResIds.length; ++qi) {
            String q = res.getString(titleResIds[qi]);
            String[] as = res.getStringArray(contentResIds[qi]);
            SpannableString spannableString = new SpannableString(q);
            int start;
            int end;
            // The formatted title must contain the phrase. Otherwise indexOf gives -1 and setSpan
            // rejects the range. A phrase of length 6 found at index 7 is coloured over [7, 13),
            // with the end excluded.
            if (qi == 0) {
                String faq_import_video_2 = getResources().getString(StringIds.faq_import_video_2);
                String hl = getString(StringIds.faq_import_export_title, faq_import_video_2);
                spannableString = new SpannableString(hl);
                start = hl.indexOf(faq_import_video_2);
                end = start + faq_import_video_2.length();
                ForegroundColorSpan ForegroundColorSpan = new ForegroundColorSpan(getResources().getColor(ColorIds.faq_highlight));
                spannableString.setSpan(ForegroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (qi == 1) {
                String faq_export_video_2 = getResources().getString(StringIds.faq_export_video_2);
                String hl = getString(StringIds.faq_import_export_title, faq_export_video_2);
                spannableString = new SpannableString(hl);
                start = hl.indexOf(faq_export_video_2);
                end = start + faq_export_video_2.length();
                ForegroundColorSpan ForegroundColorSpan = new ForegroundColorSpan(getResources().getColor(ColorIds.faq_highlight));
                spannableString.setSpan(ForegroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (qi == 2) {
                String faq_playback_video_2 = getResources().getString(StringIds.faq_playback_video_2);
                String hl = getString(StringIds.faq_playback_title, faq_playback_video_2);
                spannableString = new SpannableString(hl);
                start = hl.indexOf(faq_playback_video_2);
                end = start + faq_playback_video_2.length();
                ForegroundColorSpan ForegroundColorSpan = new ForegroundColorSpan(getResources().getColor(ColorIds.faq_highlight));
                spannableString.setSpan(ForegroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (qi == 4) {
                String playback_smoothly_video_2 = getResources().getString(StringIds.playback_smoothly_video_2);
                String hl = getString(StringIds.faq_playback_title, playback_smoothly_video_2);
                spannableString = new SpannableString(hl);
                start = hl.indexOf(playback_smoothly_video_2);
                end = start + playback_smoothly_video_2.length();
                ForegroundColorSpan ForegroundColorSpan = new ForegroundColorSpan(getResources().getColor(ColorIds.faq_highlight));
                spannableString.setSpan(ForegroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (qi == 5) {
                String ae_format_mp4_2 = getResources().getString(StringIds.ae_format_mp4_2);
                String hl = getString(StringIds.faq_format_title, ae_format_mp4_2);
                spannableString = new SpannableString(hl);
                start = hl.indexOf(ae_format_mp4_2);
                end = start + ae_format_mp4_2.length();
                ForegroundColorSpan ForegroundColorSpan = new ForegroundColorSpan(getResources().getColor(ColorIds.faq_highlight));
                spannableString.setSpan(ForegroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Joins the answer lines with CRLF and adds no separator before the first one, so
            // ["A","B"] becomes "A\r\nB".
            StringBuilder sb = new StringBuilder();
            for (String a : as) {
                if (!TextUtils.isEmpty(sb.toString())) {
                    sb.append("\r\n");
                }
                sb.append(a);
            }
            SpannedText spannedText = new SpannedText(spannableString, sb.toString(), false);
            items.add(spannedText);
        }
    }

    /**
     * Holds six entries. The titles repeat at indices 0/1 and 2/4 because buildFaqItems replaces
     * them with differently filled, highlighted versions.
     */
    private void initTypeArrays() {
            titleResIds = new int[]{
                    StringIds.faq_import_export_title, StringIds.faq_import_export_title,
                    StringIds.faq_playback_title, StringIds.faq_general_title, StringIds.faq_playback_title, StringIds.faq_format_title};
            contentResIds = new int[]{
                    ArrayIds.faq_import_answers, ArrayIds.faq_export_answers, ArrayIds.faq_playback_answers,
                    ArrayIds.faq_general_answers, ArrayIds.faq_playback_smoothly_answers, ArrayIds.faq_format_answers};
    }

    /**
     * Runs on every onCreateView. Clearing items first keeps a recreated view from showing each
     * entry twice.
     */
    private void setupRecyclerView() {
        Resources res = getResources();
        items.clear();
        initTypeArrays();
        buildFaqItems(res);
        adapter = new FaqAdapter(context, items);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(llm);
        FaqDividerDecoration divider = new FaqDividerDecoration(context,
                1, llm);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);
        // The options are applied after setAdapter, and notifyDataSetChanged redraws the rows with
        // them.
        adapter.setOptions(resolutionOption, adaptiveOption, frameRateOption);
        adapter.notifyDataSetChanged();
    }

    private void findRecyclerView(View theLayout) {
         // Must run before setupRecyclerView, which uses recyclerView straight away.
         recyclerView =  theLayout.findViewById(ViewIds.recycler_view);
    }

    // Create a new instance of this fragment
    // with the faq type stored in its arguments
    public static FaqChildFragment newInstance(String faqType) {
        Bundle args = new Bundle();
        // This key must match the one read back in onCreate.
        args.putString("FAQChildType", faqType);
        FaqChildFragment fragment = new FaqChildFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            // Bundle.getString returns null when the key is absent, which replaces the empty
            // default.
            childType = arg.getString("FAQChildType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewGroup, Bundle bundle) {
        View returnView = layoutinflater.inflate(
                LayoutIds.fragment_faq_child,viewGroup,false);
        findRecyclerView(returnView);
        setupRecyclerView();

        return returnView;
    }

    @Override
    protected Presenter createPresenter() {
        // This screen creates no presenter and returns null to the base class.
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The base onAttach runs first; the context is kept for building the list.
        this.context = context;
    }

}
