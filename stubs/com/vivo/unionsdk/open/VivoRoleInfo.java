// Stand-in for vivo's union SDK (com.vivo.unionsdk.open): the game role VivoUnionSDK.reportRoleInfo
// records.
package com.vivo.unionsdk.open;

public class VivoRoleInfo {

    private final String mText;

    public VivoRoleInfo(String roleId, String roleLevel, String roleName, String serviceAreaId, String serviceAreaName) {
        mText = roleId + "," + roleLevel + "," + roleName + "," + serviceAreaId + "," + serviceAreaName;
    }

    @Override
    public String toString() {
        return mText;
    }
}
