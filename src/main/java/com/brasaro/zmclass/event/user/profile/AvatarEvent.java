/*
 * Posted by EditDetailActivity with the new avatar url after an upload.
 */
package com.brasaro.zmclass.event.user.profile;

public class AvatarEvent {
    public String imageUrl;

    public AvatarEvent(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
