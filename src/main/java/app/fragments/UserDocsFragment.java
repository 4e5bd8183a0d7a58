/*
 * Shows the signed-in user's documents in a list and lets each row ask for its removal.
 * onCreateView wires a RecyclerView to an adapter that shares the documents list, then
 * loadDocuments posts the session token with Ion and refills documents and documentIds side by
 * side from the JSON reply. The adapter calls back onRemoveClick with a row position. That
 * position is looked up in documentIds and posted to the remove endpoint, and then loadDocuments
 * runs again to refresh the list.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.priviren.dishhome.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.UserDocsAdapter;
import app.listeners.DocRemoveListener;
import app.model.UserDocument;
import app.prefs.ApiEndpoints;
import app.prefs.SessionPrefs;

public class UserDocsFragment extends Fragment implements DocRemoveListener {

    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * replaced; documentIds holds the server id at the same index.
     */
    private final List<UserDocument> documents = new ArrayList<>();
    private final List<String> documentIds = new ArrayList<>();
    private UserDocsAdapter adapter;
    private TextView noDocsText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_docs, container, false);
        noDocsText = view.findViewById(R.id.tv_no_docs);
        RecyclerView recyclerView = view.findViewById(R.id.rv_user_docs);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Passing this makes the fragment the adapter's DocRemoveListener, so remove taps come
        // back to onRemoveClick.
        adapter = new UserDocsAdapter(documents, getActivity(), this);
        recyclerView.setAdapter(adapter);
        loadDocuments();
        return view;
    }

    private void loadDocuments() {
        Ion.with(this)
                .load(ApiEndpoints.USER_DOCUMENTS_URL)
                .setBodyParameter("remember_token", SessionPrefs.getAccessToken(getActivity()))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // The reply can arrive after the fragment is detached; with no activity,
                        // getString and Toast cannot run, so the reply is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        // A transport error shows the generic string resource, while a reply whose
                        // success is false shows the server's own message.
                        if (e != null || !result.get("success").getAsBoolean()) {
                            Toast.makeText(getActivity(), e != null ? getString(R.string.message_something_went_wrong)
                                    : result.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Both lists are cleared and filled in the same loop so an index in one
                        // matches the same document in the other, e.g. the third row's id is
                        // documentIds.get(2).
                        documents.clear();
                        documentIds.clear();
                        for (JsonElement element : result.getAsJsonArray("documents")) {
                            JsonObject doc = element.getAsJsonObject();
                            documents.add(new UserDocument(doc.get("title").getAsString(), doc.get("file").getAsString(),
                                    doc.get("created_at").getAsString()));
                            documentIds.add(doc.get("id").getAsString());
                        }
                        adapter.notifyDataSetChanged();
                        // The empty-state text is visible only when the reply held zero documents,
                        // and hidden otherwise.
                        noDocsText.setVisibility(documents.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public void onRemoveClick(int position) {
        // The position is mapped to a server id through documentIds, which relies on the adapter
        // showing documents in the same order they were loaded.
        Ion.with(this)
                .load(ApiEndpoints.REMOVE_DOCUMENT_URL)
                .setBodyParameter("remember_token", SessionPrefs.getAccessToken(getActivity()))
                .setBodyParameter("document_id", documentIds.get(position))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), e != null ? getString(R.string.message_something_went_wrong)
                                : result.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                        // Reloads after either outcome, so the list is refetched from the server
                        // even when removal failed.
                        loadDocuments();
                    }
                });
    }
}
