package kr.co.callalin.mdev.android.permission;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions to ask for at once, with a title and a description for each, as the
 * explanation shown to the user.
 */
public class NXPRequestPermissionInfo {
    private String title;
    private List<Permission> permissions = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String[] getPermissions() {
        String[] names = new String[permissions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = permissions.get(i).permission;
        }
        return names;
    }

    public static class Permission {
        String permission;
        int flags;
        String description;
    }

    public static class Builder {
        private final NXPRequestPermissionInfo info = new NXPRequestPermissionInfo();

        public Builder setTitle(String title) {
            info.title = title;
            return this;
        }

        public Builder addPermission(String permission, int flags, String description) {
            Permission item = new Permission();
            item.permission = permission;
            item.flags = flags;
            item.description = description;
            info.permissions.add(item);
            return this;
        }

        public NXPRequestPermissionInfo build() {
            return info;
        }
    }
}
