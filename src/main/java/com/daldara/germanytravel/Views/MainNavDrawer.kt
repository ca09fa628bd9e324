/*
 * Builds the main screen as a modal navigation drawer over a top bar and a content area that
 * MyScreen fills. Two pieces of state drive it: current, the grid chosen from gridScreens, and
 * action, a non-grid ScreenView waiting to run. A grid item sets current at once. Any other item
 * first closes the drawer and then sets action, which is composed through MyScreen for one pass
 * and cleared by a LaunchedEffect. Because of this, the grid underneath stays as it was when an
 * action item is picked.
 */
package com.daldara.germanytravel.Views

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import com.daldara.germanytravel.MyScreen
import com.daldara.germanytravel.R
import com.daldara.germanytravel.ScreenView
import com.daldara.germanytravel.getResourceIdByName
import com.daldara.germanytravel.ui.theme.MyColors
import com.daldara.germanytravel.ui.theme.MyFonts
import kotlinx.coroutines.launch

/** ScreenView values that MyScreen shows in place (the lesson grid); the others are one-shot actions. */
private val gridScreens = setOf(ScreenView.Main, ScreenView.Favorite, ScreenView.LastSeen, ScreenView.MostLesson)

/**
 * The app's main screen: a drawer with one item per ScreenView and the chosen grid below a top bar.
 * An action item (a pushed screen or an outside activity) is run once through MyScreen and cleared,
 * so the grid chosen before stays and coming back does not run the action again.
 */
class MainNavDrawer : Screen {

    @Composable
    override fun Content() {
        val isDarkTheme = isSystemInDarkTheme()
        // Starts closed; the menu button and the item clicks open and close it from coroutines,
        // since open and close suspend while they animate.
        val drawerState = rememberDrawerState(DrawerValue.Closed)
        val scope = rememberCoroutineScope()
        // Saveable, so the chosen grid survives a configuration change. It is only ever set to a
        // member of gridScreens, starting from Main, so action items are never shown as selected.
        var current by rememberSaveable { mutableStateOf(ScreenView.Main) }
        // Plain remember, not saveable: a recreated screen starts with no pending action and does
        // not repeat one.
        var action by remember { mutableStateOf<ScreenView?>(null) }

        // Icon and text of each item are the drawable and string named drawer_<value in lower case>.
        val items = ScreenView.entries.map {
            // Example: ScreenView.LastSeen gives the name drawer_lastseen for both the drawable
            // lookup and the string lookup.
            val name = "drawer_" + it.name.lowercase()
            DrawerItems(
                getResourceIdByName(name, R.drawable::class.java),
                stringResource(getResourceIdByName(name, R.string::class.java)),
                screen = it
            )
        }

        ModalNavigationDrawer(
            drawerState = drawerState,
            drawerContent = {
                ModalDrawerSheet {
                    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                        items.forEach { item ->
                            NavigationDrawerItem(
                                icon = {
                                    Icon(
                                        painterResource(item.icon),
                                        contentDescription = null,
                                        modifier = Modifier.size(24.dp),
                                        tint = MyColors.iconTintColor(isDarkTheme)
                                    )
                                },
                                label = { Text(item.text, fontFamily = MyFonts.vazir_medium) },
                                selected = item.screen == current,
                                onClick = {
                                    if (item.screen in gridScreens) {
                                        // Set before the drawer closes, so the grid changes while
                                        // the drawer slides away.
                                        current = item.screen
                                        scope.launch { drawerState.close() }
                                    } else {
                                        // The action runs once the drawer is closed.
                                        scope.launch {
                                            // close suspends until the drawer is shut, so action
                                            // is set only afterwards, in the same coroutine.
                                            drawerState.close()
                                            action = item.screen
                                        }
                                    }
                                },
                                modifier = Modifier.padding(horizontal = 12.dp)
                            )
                        }
                    }
                }
            }
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MyColors.customGrayBG(isDarkTheme))
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MyColors.customGrayRow(isDarkTheme)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = { scope.launch { drawerState.open() } }) {
                        Icon(
                            Icons.Filled.Menu,
                            contentDescription = stringResource(R.string.openMenu),
                            tint = MyColors.iconTintColor(isDarkTheme)
                        )
                    }
                    Text(
                        text = stringResource(R.string.app_name),
                        fontSize = 17.sp,
                        fontFamily = MyFonts.vazir_bold,
                        color = MyColors.textColor(isDarkTheme)
                    )
                }
                // The grid is always composed, including while an action is pending.
                MyScreen(current)
                action?.let {
                    // Composed alongside the grid only in the passes where action is non-null.
                    MyScreen(it)
                    // Runs after that composition and sets action back to null, so MyScreen(it) is
                    // dropped on the next recomposition. Picking an item again then sets a fresh
                    // non-null value.
                    LaunchedEffect(it) { action = null }
                }
            }
        }
    }
}
