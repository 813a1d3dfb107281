package app.user

// The signed-in user's drama settings; unlock_num = episodes one unlock ad opens.
class UserInfo {
    var unlock_num = 1

    companion object {
        val current = UserInfo()
    }
}
