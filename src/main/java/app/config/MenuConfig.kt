package app.config

import app.base.ActivityProvider
import app.cellular.CellularResolverFragment
import app.form.CodeMap
import app.form.ItemSchema
import app.fragments.ListFragment
import app.gaf.GafFragment
import app.gaf.ItemEditorFragment
import app.packet.Message
import app.packet.MessageKey
import config.ConfigBuilder
import connection.Connection
import json.JsonArray
import json.JsonMap
import util.ActivityUtils
import ui.signal.SignalScreen

/**
 * The router's menu config: the sections ConfigBuilder.ConfigReader parsed from the JSON text the
 * router serves, each with the groups (code maps) it opens. Also the registry the code maps find
 * each other in (by group/name/tab and by path).
 */
class MenuConfig(val sections: List<Section>) {

    class Section(val schema: ItemSchema) {
        val maps: List<CodeMap> get() = schema.children
        val title: String get() = schema.title.ifEmpty { schema.name }
        /** The menu heading the section is listed under. */
        val heading: String get() = schema.section

        /** The screens the section opens: public ones whose predicate holds for this router. */
        fun visibleMaps(serviceManager: ActivityUtils?): List<CodeMap> =
            maps.filter { !it.isNonPublic && it.pred.matches(serviceManager) }
    }

    fun interface Listener {
        fun onLoaded(config: MenuConfig)
    }

    fun interface ErrorListener {
        fun onError(text: String)
    }

    private val allMaps: List<CodeMap> get() = sections.flatMap { it.maps }

    /** The sections the menu shows: public ones whose predicate holds for this router. */
    fun visibleSections(serviceManager: ActivityUtils?): List<Section> =
        sections.filter { !it.schema.isNonPublic && it.schema.pred.matches(serviceManager) }
            .sortedWith(compareBy({ it.schema.sectionPrio }, { it.schema.priority }))

    fun findSection(name: String): Section? =
        sections.firstOrNull { it.schema.name == name || it.title == name }

    fun findMap(name: String): CodeMap? =
        allMaps.firstOrNull { it.name == name || it.title == name }

    fun find(group: String?, name: String?, tab: String?): CodeMap? = allMaps.firstOrNull {
        (group.isNullOrEmpty() || it.group == group) && it.name == name &&
            (tab.isNullOrEmpty() || it.tab == tab)
    }

    fun byPath(path: IntArray): CodeMap? = allMaps.firstOrNull { it.path.contentEquals(path) }

    companion object {
        /**
         * Fetches the menu config from the router and parses it; the listeners are called on the
         * connection's thread.
         */
        @JvmStatic
        fun load(connection: Connection, onLoaded: Listener, onError: ErrorListener) {
            val request = Message(true, MenuKeys.CMD_MENU_CONFIG, MenuKeys.SESSION_PATH)
            connection.sendMessage(request) { reply ->
                if (reply.isError()) {
                    onError.onError(reply.getMessageText())
                } else {
                    try {
                        val config = parse(reply.getStringOr(MenuKeys.MENU_JSON, ""))
                        for (section in config.sections) section.schema.settings = connection.serviceManager
                        // The first group of a path (in menu order) is the one its name store loads with.
                        for (map in config.allMaps) {
                            map.session = connection.serviceManager.userSession
                            if (connection.serviceManager.getCodeMap(false, map.path) == null) {
                                connection.serviceManager.addCodeMap(map)
                            }
                        }
                        onLoaded.onLoaded(config)
                    } catch (e: Exception) {
                        onError.onError(e.toString())
                    }
                }
            }
        }

        /** Parses the config text: a JSON array of sections. */
        @JvmStatic
        fun parse(text: String): MenuConfig {
            val sections = ArrayList<Section>()
            for (entry in JsonArray.parse(text)) {
                sections.add(Section(ConfigBuilder.ConfigReader.parseSection(entry as JsonMap)))
            }
            val config = MenuConfig(sections)
            for (map in config.allMaps) map.mapRegistry = config
            return config
        }

        /**
         * The screen a code map opens, by its type: lists ("map", "query") open the list screen,
         * actions ("action", "doit") the action form, "cellular" and "signal" their screens,
         * everything else the item editor; a screen may open others as the map's "open" names.
         */
        @JvmStatic
        @JvmOverloads
        fun createScreen(map: CodeMap, stdId: MessageKey? = null): ActivityProvider? =
            when (map.type) {
                "map", "query" -> ListFragment().also { it.setMap(map) }
                "action", "doit" -> GafFragment().also { it.setMap(map) }
                "cellular" -> CellularResolverFragment()
                "signal" -> SignalScreen().also { it.setMap(map) }
                else -> ItemEditorFragment().also { it.setMap(map, stdId) }
            }
    }
}
