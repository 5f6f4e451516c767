package app.nat

import app.form.PathStore
import app.model.NatRule
import app.packet.Message
import com.garlevan.android.tikapp.activities.WinboxActivity
import java.util.concurrent.atomic.AtomicInteger

/**
 * The session's way into the NAT rule editor: a new rule (rule null) or a rule of the NAT list to
 * change. The router's interfaces and interface lists are read first, so that a new rule gets
 * its default interface from them.
 */
object NatRuleEntry {
    @JvmStatic
    fun open(winbox: WinboxActivity, rule: Message?) {
        val connection = winbox.connection ?: return
        val known = connection.storeManager.getStore(Editor.interfaces.ids())
        val wan = connection.storeManager.getStore(Editor.interfaceLists.ids())
        val editor = NatRuleEditFragment()
        editor.setRouter(connection)
        editor.setKnownInterfaces(known)
        editor.setWanInterfaces(wan)
        if (rule != null) editor.setNatRule(NatRule.Rule(Message().apply { copyFrom(rule) }))
        val pending = AtomicInteger(2)
        val loaded = object : PathStore.Listener {
            override fun onLoaded() {
                if (pending.decrementAndGet() == 0) winbox.runOnUiThread { winbox.showScreen(editor, true) }
            }
        }
        known.load(loaded)
        wan.load(loaded)
    }
}
