package garleno.common.app;

import java.util.EventListener;

public interface UserProfileListener extends EventListener {

    void currentUser(UserProfile profile);

    void userLogin(UserProfile profile);

    void userLogout(UserProfile profile);

    /**
     * UserProfile calls the site callbacks after releasing its own lock.
     */
    void siteAdded(UserProfile user, SiteProfile siteProfile);

    void siteRemoved(UserProfile user, SiteProfile siteProfile);

}
