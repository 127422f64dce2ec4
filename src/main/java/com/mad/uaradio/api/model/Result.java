/*
 * One track record as Gson reads it from JSON: identifiers, a timestamp, artist and title text,
 * listener count, length and image fields, each with a plain getter and setter. Every field is a
 * boxed type, so a key missing from the JSON leaves the field null instead of zero or false, and
 * callers must check before unboxing.
 */
package com.mad.uaradio.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("id")
    @Expose
    private Long id;

    /**
     * Declared as Object, so Gson keeps whatever JSON type arrives: a string stays a String, a
     * number becomes a Double, a nested object becomes a map and null stays null; callers must
     * check the type before use.
     */
    @SerializedName("img_url")
    @Expose
    private Object imgUrl;

    @SerializedName("ts")
    @Expose
    private Long ts;

    @SerializedName("metadata")
    @Expose
    private String metadata;

    @SerializedName("author")
    @Expose
    private String author;

    @SerializedName("author_other")
    @Expose
    private String authorOther;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("genre")
    @Expose
    private String genre;

    @SerializedName("performance_type")
    @Expose
    private String performanceType;

    @SerializedName("composer")
    @Expose
    private String composer;

    @SerializedName("publisher")
    @Expose
    private String publisher;

    @SerializedName("playlist_title")
    @Expose
    private String playlistTitle;

    @SerializedName("dj_name")
    @Expose
    private String djName;

    /**
     * Mapped from n_listeners; the accessors keep the lowercase n after get and set, so callers
     * use getnListeners and setnListeners.
     */
    @SerializedName("n_listeners")
    @Expose
    private Long nListeners;

    @SerializedName("length")
    @Expose
    private Long length;

    /**
     * Typed as Object like imgUrl, so the same type checks apply to the medium and large image
     * fields.
     */
    @SerializedName("img_medium_url")
    @Expose
    private Object imgMediumUrl;

    @SerializedName("img_large_url")
    @Expose
    private Object imgLargeUrl;

    /**
     * Boxed Boolean: null when the key is absent, so unboxing it into a boolean without a check
     * throws NullPointerException.
     */
    @SerializedName("img_fetched")
    @Expose
    private Boolean imgFetched;

    @SerializedName("all_music_id")
    @Expose
    private Long allMusicId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Object getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(Object imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Long getTs() {
        return ts;
    }

    public void setTs(Long ts) {
        this.ts = ts;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorOther() {
        return authorOther;
    }

    public void setAuthorOther(String authorOther) {
        this.authorOther = authorOther;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getPerformanceType() {
        return performanceType;
    }

    public void setPerformanceType(String performanceType) {
        this.performanceType = performanceType;
    }

    public String getComposer() {
        return composer;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPlaylistTitle() {
        return playlistTitle;
    }

    public void setPlaylistTitle(String playlistTitle) {
        this.playlistTitle = playlistTitle;
    }

    public String getDjName() {
        return djName;
    }

    public void setDjName(String djName) {
        this.djName = djName;
    }

    public Long getnListeners() {
        return nListeners;
    }

    public void setnListeners(Long nListeners) {
        this.nListeners = nListeners;
    }

    public Long getLength() {
        return length;
    }

    public void setLength(Long length) {
        this.length = length;
    }

    public Object getImgMediumUrl() {
        return imgMediumUrl;
    }

    public void setImgMediumUrl(Object imgMediumUrl) {
        this.imgMediumUrl = imgMediumUrl;
    }

    public Object getImgLargeUrl() {
        return imgLargeUrl;
    }

    public void setImgLargeUrl(Object imgLargeUrl) {
        this.imgLargeUrl = imgLargeUrl;
    }

    public Boolean getImgFetched() {
        return imgFetched;
    }

    public void setImgFetched(Boolean imgFetched) {
        this.imgFetched = imgFetched;
    }

    public Long getAllMusicId() {
        return allMusicId;
    }

    public void setAllMusicId(Long allMusicId) {
        this.allMusicId = allMusicId;
    }
}
