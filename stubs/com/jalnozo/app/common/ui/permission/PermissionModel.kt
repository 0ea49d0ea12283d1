// Stand-in for the maker's common library (not available): one row of the permission
// explanation dialog. A row with an empty permission is a group header (its title, e.g.
// 필수적/선택적); otherwise it names one Android permission.
package com.jalnozo.app.common.ui.permission

class PermissionModel {
    class Permission(
        val title: String,
        val icon: Int,
        val name: String,
        val description: String,
        val permission: String
    )
}
