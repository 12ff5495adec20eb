/*
 * Holds one activity-feed entry: the acting user, the post, the latest comments and likes, and two
 * counts. Equality and hashing use only the post's p_id, so lists and hash-based collections treat
 * entries for the same post as one. ActivityUser and Post are non-static inner classes, so
 * creating either one needs an enclosing AllActivity instance.
 */
package net.dortenex.dortenex.Models;

import java.util.ArrayList;

public class AllActivity {
    ActivityUser activityUser;
    Post post;
    ArrayList<Comment> latest_comments;
    ArrayList<UserLike> latest_userlike;

    /**
     * These counts are kept apart from latest_comments and latest_userlike, and nothing in this
     * class ties them to those list sizes.
     */
    int count_likes,totalcomment;

    /**
     * This constructor leaves every reference null and both counts zero. A post must be set before
     * the entry is compared or hashed, because equals and hashCode both read its p_id.
     */
    public AllActivity() {
    }

    public AllActivity(ActivityUser activityUser, Post post, ArrayList<Comment> latest_comments, ArrayList<UserLike> latest_userlike, int count_likes, int totalcomment) {
        this.activityUser = activityUser;
        this.post = post;
        this.latest_comments = latest_comments;
        this.latest_userlike = latest_userlike;
        this.count_likes = count_likes;
        this.totalcomment = totalcomment;
    }

    public ActivityUser getActivityUser() {
        return activityUser;
    }

    public void setActivityUser(ActivityUser activityUser) {
        this.activityUser = activityUser;
    }

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public ArrayList<Comment> getLatest_comments() {
        return latest_comments;
    }

    public void setLatest_comments(ArrayList<Comment> latest_comments) {
        this.latest_comments = latest_comments;
    }

    public ArrayList<UserLike> getLatest_userlike() {
        return latest_userlike;
    }

    public void setLatest_userlike(ArrayList<UserLike> latest_userlike) {
        this.latest_userlike = latest_userlike;
    }

    public int getCount_likes() {
        return count_likes;
    }

    public void setCount_likes(int count_likes) {
        this.count_likes = count_likes;
    }

    public int getTotalcomment() {
        return totalcomment;
    }

    public void setTotalcomment(int totalcomment) {
        this.totalcomment = totalcomment;
    }

    @Override
    public boolean equals(Object o) {
        // Entries are equal when their posts share a p_id, whatever the user, comments or counts.
        // For example, two entries for post 42 with 3 and 7 likes are equal. The argument is cast
        // without a type check, so it must be a non-null AllActivity whose post is set.
        return (getPost().getP_id() == ((AllActivity) o).getPost().getP_id());
    }

    /**
     * Follows equals: entries of the same post have the same hash.
     */
    @Override
    public int hashCode() {
        // The hash is the post id itself, so post 42 hashes to 42.
        return getPost().getP_id();
    }

    @Override
    public String toString() {
        return "AllActivity{" +
                "activityUser=" + activityUser +
                ", post=" + post +
                ", latest_comments=" + latest_comments +
                ", latest_userlike=" + latest_userlike +
                ", count_likes=" + count_likes +
                ", totalcomment=" + totalcomment +
                '}';
    }

    /**
     * Holds the id, name, avatar and thumbnail of the user shown on the entry. It has no no-arg
     * constructor, so all four values are supplied together.
     */
    public class ActivityUser{
        int user_id;
        String name;
        String avatar;
        String thumbnail;

        public ActivityUser(int user_id, String name, String avatar, String thumbnail) {
            this.user_id = user_id;
            this.name = name;
            this.avatar = avatar;
            this.thumbnail = thumbnail;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        @Override
        public String toString() {
            return "ActivityUser{" +
                    "user_id=" + user_id +
                    ", name='" + name + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", thumbnail='" + thumbnail + '\'' +
                    '}';
        }
    }

    /**
     * Holds the post that the entry is about. Its p_id alone decides the enclosing entry's
     * equality and hash.
     */
    public class Post{
        int p_id;
        String p_title;
        String post_type;
        String created_time;
        String content;
        int like_id;
        int comment_id;

        /**
         * Media items attached to the post. The list is stored as given, so the caller and this
         * object share the same list.
         */
        ArrayList<MediaData> media;

        public Post(int p_id, String p_title, String post_type, String created_time, String content, int like_id, int comment_id, ArrayList<MediaData> media) {
            this.p_id = p_id;
            this.p_title = p_title;
            this.post_type = post_type;
            this.created_time = created_time;
            this.content = content;
            this.like_id = like_id;
            this.comment_id = comment_id;
            this.media = media;
        }

        public int getP_id() {
            return p_id;
        }

        /**
         * Changing p_id changes the hash of any AllActivity that holds this post. Do it only while
         * that entry is outside a hash-based collection, or a lookup will no longer find it.
         */
        public void setP_id(int p_id) {
            this.p_id = p_id;
        }

        public String getP_title() {
            return p_title;
        }

        public void setP_title(String p_title) {
            this.p_title = p_title;
        }

        public String getPost_type() {
            return post_type;
        }

        public void setPost_type(String post_type) {
            this.post_type = post_type;
        }

        public String getCreated_time() {
            return created_time;
        }

        public void setCreated_time(String created_time) {
            this.created_time = created_time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getLike_id() {
            return like_id;
        }

        public void setLike_id(int like_id) {
            this.like_id = like_id;
        }

        public int getComment_id() {
            return comment_id;
        }

        public void setComment_id(int comment_id) {
            this.comment_id = comment_id;
        }

        public ArrayList<MediaData> getMedia() {
            return media;
        }

        public void setMedia(ArrayList<MediaData> media) {
            this.media = media;
        }
    }
}
