/*
 * Serves a comment thread: pages are requested by offset and size, and every page, post or delete
 * answer passes through withAuthors, which fills in the author profile of each comment lacking one
 * with a single ProfileRepository.fetchProfiles call. Flagging sends a FlagProfileRequest and
 * returns no data. All requests go through DataRepository's call, which supplies the access token.
 */
package com.valsatec.go90.enterprise.data;

import android.app.Application;

import com.valsatec.go90.enterprise.model.AbsPerson;
import com.valsatec.go90.enterprise.model.Comment;
import com.valsatec.go90.enterprise.model.CommentPost;
import com.valsatec.go90.enterprise.model.CommentPostResult;
import com.valsatec.go90.enterprise.model.CommentsContainer;
import com.valsatec.go90.enterprise.model.CommentsResult;
import com.valsatec.go90.enterprise.model.FlagProfileRequest;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.model.Profiles;
import com.valsatec.go90.enterprise.networking.ContentApi;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.util.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import bolts.Continuation;
import bolts.Task;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * The comments on a profile, newest first, in pages of PAGE_SIZE; posting, deleting one's own and
 * flagging. Each comment gets its author's profile; a page whose authors cannot be loaded is still
 * shown, without them.
 */
@Singleton
public class CommentRepository extends DataRepository {

    private static final String TAG = CommentRepository.class.getSimpleName();

    /**
     * Sent as the size of every page request; after ten loaded comments, the next page starts at
     * offset 10.
     */
    static final int PAGE_SIZE = 10;

    private final ContentApi contentApi;
    private final ProfileRepository profileRepository;

    @Inject
    public CommentRepository(Retrofit retrofit, Provider<Session> session, Application application,
            ProfileRepository profileRepository) {
        super(session, application);
        this.contentApi = retrofit.create(ContentApi.class);
        this.profileRepository = profileRepository;
    }

    public Task<CommentsResult> getComments(String profileId) {
        return loadPage(profileId, 0);
    }

    /**
     * The page after the comments already loaded.
     */
    public Task<CommentsResult> loadMoreComments(String profileId, List<Comment> loaded) {
        // The offset is the count already loaded: with 20 comments shown, the next request asks
        // for 10 from offset 20. A null list starts over at offset 0.
        return loadPage(profileId, loaded == null ? 0 : loaded.size());
    }

    /**
     * Answers the first page of the thread, with the new comment.
     */
    public Task<CommentPostResult> postComment(final String profileId, final String text) {
        // The post answer is a CommentsContainer, so its comments get authors the same way as a
        // fetched page.
        return withAuthors(call(new ApiCall<CommentPostResult>() {
            @Override public Call<CommentPostResult> create(String accessToken) {
                return contentApi.postComment(accessToken, profileId, new CommentPost(text));
            }
        }));
    }

    /**
     * Only the author's own comments can be deleted; answers the first page of the thread.
     */
    public Task<CommentsResult> deleteComment(final String commentProfileId) {
        return withAuthors(call(new ApiCall<CommentsResult>() {
            @Override public Call<CommentsResult> create(String accessToken) {
                return contentApi.deleteComment(accessToken, commentProfileId);
            }
        }));
    }

    /**
     * Reports the comment; it is no longer listed for the user who flagged it.
     */
    public Task<Void> flagComment(final String commentProfileId) {
        return call(new ApiCall<Void>() {
            @Override public Call<Void> create(String accessToken) {
                return contentApi.flag(accessToken, new FlagProfileRequest(commentProfileId, null));
            }
        });
    }

    private Task<CommentsResult> loadPage(final String profileId, final int offset) {
        return withAuthors(call(new ApiCall<CommentsResult>() {
            @Override public Call<CommentsResult> create(String accessToken) {
                return contentApi.getComments(accessToken, profileId, offset, PAGE_SIZE);
            }
        }));
    }

    /**
     * Adds author profiles to a container of comments without changing its type, so each caller
     * gets back its own result class.
     */
    private <T extends CommentsContainer> Task<T> withAuthors(Task<T> page) {
        return page.onSuccessTask(new Continuation<T, Task<T>>() {
            @Override public Task<T> then(Task<T> task) throws Exception {
                // result and comments are final so the inner continuation fills in and returns the
                // very same objects.
                final T result = task.getResult();
                final List<Comment> comments = result.getComments();
                ArrayList<String> authorIds = new ArrayList<>();
                if (comments != null) {
                    for (Comment comment : comments) {
                        // Only comments with no author yet and a known author id are looked up,
                        // each id once, so ten comments by two people make one request for two
                        // ids.
                        if (!comment.hasAuthor() && comment.getAuthorProfileId() != null
                                && !authorIds.contains(comment.getAuthorProfileId())) {
                            authorIds.add(comment.getAuthorProfileId());
                        }
                    }
                }
                // Nothing to look up, e.g. an empty page or all authors present: the result is
                // returned without a request.
                if (authorIds.isEmpty()) {
                    return Task.forResult(result);
                }
                // continueWith rather than onSuccess, so a failed profile fetch still reaches the
                // code below instead of failing the page.
                return profileRepository.fetchProfiles(authorIds).continueWith(
                        new Continuation<Profiles, T>() {
                    @Override public T then(Task<Profiles> authors) throws Exception {
                        // On failure the page goes back without authors and the error is only
                        // logged.
                        if (authors.isFaulted()) {
                            Logger.warn(TAG, "Could not load comment authors", authors.getError());
                            return result;
                        }
                        // comments cannot be null here, since a null list leaves authorIds empty
                        // and returns above.
                        for (Comment comment : comments) {
                            // Every profile is checked against every comment; ids match ignoring
                            // case, and only AbsPerson profiles can become authors, so other kinds
                            // are passed over.
                            for (Profile author : authors.getResult().getProfiles()) {
                                if (author instanceof AbsPerson
                                        && author.getId().equalsIgnoreCase(comment.getAuthorProfileId())) {
                                    comment.setAuthor((AbsPerson) author);
                                }
                            }
                        }
                        return result;
                    }
                });
            }
        });
    }
}
