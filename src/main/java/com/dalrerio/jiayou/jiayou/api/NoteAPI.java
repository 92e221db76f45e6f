/*
 * Wraps the note and talent endpoints as signed Retrofit calls that return RxJava observables.
 * Each public method reads a token and a timestamp, signs them with the request body through
 * APIUtils.getSign, and posts time, token and sign as query parameters alongside that same body.
 * The resulting Observable<Body<T>> is subscribed on the io scheduler, unwrapped to T by
 * APIUtils.FlatBody on the computation scheduler, and delivered on the Android main thread. All
 * methods share one service instance built from the private NoteAPIService interface.
 */
package com.dalrerio.jiayou.jiayou.api;

import com.dalrerio.jiayou.jiayou.model.Expert;
import com.dalrerio.jiayou.jiayou.model.Note;
import com.dalrerio.jiayou.jiayou.model.NoteListFilter;
import com.dalrerio.jiayou.jiayou.model.TalentInfo;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NoteAPI {
    /**
     * Built once when the class loads; every static method below goes through this single proxy.
     */
    public static NoteAPIService service = APIUtils.request(NoteAPIService.class);

    public static Observable<List<Note>> getTatsuNoteList(NoteListFilter filter) {
        // Token and time are read when the method is called, not when the observable is
        // subscribed, so a call built early and subscribed later carries the older timestamp.
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        // The same time and token go into both the query and the signature, and the filter that is
        // signed is the same object that is posted.
        return service.getTatsuNoteList(
                time,
                defaultToken,
                APIUtils.getSign(time, defaultToken, filter),
                filter
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<List<Note>>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<List<Expert>> getRecommendTalent() {
        // Even with no parameters, an empty map is signed and sent as the body instead of leaving
        // the body out.
        HashMap<String, String> body = new HashMap<>();
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        return service.getRecommendTalent(
                time,
                defaultToken,
                APIUtils.getSign(time, defaultToken, body),
                body
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<List<Expert>>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Note> saveTatsuNote(Note note) {
        // From here on only the trimmed copy is used: it is what gets signed and what gets posted,
        // so the signature covers exactly the body the server receives.
        Note trimmedNote = Note.getTrimmedNoteForSaving(note);
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        return service.saveTatsuNote(
                time,
                defaultToken,
                APIUtils.getSign(time, defaultToken, trimmedNote),
                trimmedNote
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<Note>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Object> deleteTatsuNote(Note note) {
        // Deleting uses its own trimming helper, separate from the one used for saving; as with
        // saving, the trimmed copy is both signed and posted.
        Note trimmedNote = Note.getTrimmedNoteForDeleting(note);
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        // The diamond FlatBody<> takes its type from the service's Body<Object>, so subscribers
        // receive the response payload typed as Object.
        return service.deleteTatsuNote(
                time,
                defaultToken,
                APIUtils.getSign(time, defaultToken, trimmedNote),
                trimmedNote
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<TalentInfo> getTatsuUserInfo(long tatsuId) {
        HashMap<String, Long> body = new HashMap<>();
        // The argument is sent under the key talentId; the map holds Long values, so the id is
        // boxed, and the whole map is what gets signed.
        body.put("talentId", tatsuId);
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        return service.getTatsuUserInfo(
                time,
                defaultToken,
                APIUtils.getSign(time, defaultToken, body),
                body
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<TalentInfo>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Note> getTatsuNoteDetail(long noteId) {
        HashMap<String, Long> body = new HashMap<>();
        // A single noteId entry makes up the whole request body and the signed content.
        body.put("noteId", noteId);
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        return service.getTatsuNoteDetail(
                time,
                defaultToken,
                APIUtils.getSign(time, defaultToken, body),
                body
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<Note>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Object> upvoteTatsuNote(long userId, long noteId) {
        HashMap<String, Long> body = new HashMap<>();
        body.put("userId", userId);
        // Both ids travel in the body and are covered by the signature; the response payload is
        // exposed as Object.
        body.put("noteId", noteId);
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        return service.upvoteTatsuNote(
                time,
                defaultToken,
                APIUtils.getSign(time, defaultToken, body),
                body
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * @param filter {@link Expert.ExpertFilter}
     * @return Observable<List<Expert>>
     */
    public static Observable<List<Expert>> getExpertTalentList(Expert.ExpertFilter filter) {
        // The expert filter object is signed and posted as it is, with no trimming step.
        String defaultToken = APIUtils.getDefaultToken();
        String time = APIUtils.getTime();
        return service.getExpertTalentList(
                time,
                defaultToken,
                APIUtils.getSign(time, defaultToken, filter),
                filter
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<List<Expert>>())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Private, so these endpoints can only be reached through the signing wrappers above. Each
     * method takes time, token and sign as query parameters; the map-bodied ones declare a raw
     * HashMap, which accepts both the String-valued and Long-valued maps built above.
     */
    private interface NoteAPIService {
        @POST("/app/service/talent/getNotesList")
        Observable<Body<List<Note>>> getTatsuNoteList(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body NoteListFilter filter
        );

        @POST("/app/service/talent/getRecommendTalent")
        Observable<Body<List<Expert>>> getRecommendTalent(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body HashMap body
        );

        @POST("/app/service/talent/personal/saveNote")
        Observable<Body<Note>> saveTatsuNote(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body Note tatsuNote
        );

        @POST("/app/service/talent/personal/deleteNote")
        Observable<Body<Object>> deleteTatsuNote(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body Note tatsuNote
        );

        @POST("/app/service/talent/getInfo")
        Observable<Body<TalentInfo>> getTatsuUserInfo(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body HashMap body
        );

        @POST("/app/service/talent/getNoteDetail")
        Observable<Body<Note>> getTatsuNoteDetail(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body HashMap body
        );

        @POST("/app/service/talent/personal/giveFavor2Note")
        Observable<Body<Object>> upvoteTatsuNote(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body HashMap body
        );

        @POST("/app/service/talent/getExpertTalent")
        Observable<Body<List<Expert>>> getExpertTalentList(
                @Query("time") String time,
                @Query("token") String token,
                @Query("sign") String sign,
                @retrofit2.http.Body Expert.ExpertFilter body);
    }
}
