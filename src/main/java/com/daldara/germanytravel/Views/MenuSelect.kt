/*
 * Shows the detail screen of one lesson: a banner with a back button, a progress summary and intro
 * text, a bar for views, favorite and sharing, then a lazy list with a chart and one clickable row
 * per word-list entry. MenuSelect is the Voyager Screen that carries the lesson fields and hands
 * them to MenuSelectVC, which keeps its data in a remembered MenuSelectViewModel. On entry a
 * LaunchedEffect recolors the status bar and asks the view model to refresh progress. The rating
 * dialog, the favorite toggle and the share text all read or write that view model.
 */
package com.daldara.germanytravel.Views

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration.UI_MODE_NIGHT_NO
import android.util.Log
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.daldara.germanytravel.Helper.CustomDialog.DialogClassCustom
import com.daldara.germanytravel.Helper.CustomDialog.CustomDialogGeneral
import com.daldara.germanytravel.Helper.MyShadow
import com.daldara.germanytravel.Helper.PreferencesManager
import com.daldara.germanytravel.Helper.CustomProgressLevelPractice
import com.daldara.germanytravel.R
import com.daldara.germanytravel.getResourceIdByName
import com.daldara.germanytravel.data.model.ListData
import com.daldara.germanytravel.data.model.MainViewModel
import com.daldara.germanytravel.data.model.MenuSelectViewModel
import com.daldara.germanytravel.ui.theme.MyColors
import com.daldara.germanytravel.ui.theme.MyFonts
import com.daldara.germanytravel.ui.theme.RobotoFont
import java.util.Date
import cafe.adriel.voyager.core.screen.Screen

/**
 * Voyager screen for one lesson. favorite only seeds the remembered toggle in MenuSelectVC, which
 * keeps its own value after the first composition.
 */
data class MenuSelect(
    val id: Int,
    val title: String,
    val image: String,
    var favorite: Boolean,
    var views: Int,
    var countWords: Int,
    var mainViewModel: MainViewModel,
) : Screen {

    @Composable
    override fun Content() {
        // Arguments are positional and follow MenuSelectVC's order (tagId, title, isFavorite,
        // views, image), not this class's order, where image comes before favorite. Reordering
        // either side means changing this call too.
        MenuSelectVC(
            id,
            title,
            favorite,
            views,
            image,
            countWords,
            mainViewModel
        )
    }

}


/**
 * Sample word data held at file level in one mutable list. Each entry's Date() is taken once, when
 * this file's top-level properties are initialized.
 */
private val listWordDataSample = mutableListOf<ListData>(
    ListData(1, 1, "apple", "سیب", "اپل", "e1.mp3", Date(), 0, 5, 1),
    ListData(2, 2, "book", "کتاب", "بوک", "e1.mp3", Date(), 1, 12, 3),
    ListData(3, 3, "cat", "گربه", "کت", "e1.mp3", Date(), 0, 3, 2),
    ListData(4, 4, "dog", "سگ", "داگ", "e1.mp3", Date(), 1, 8, 2),
    ListData(5, 5, "house", "خانه", "هوس", "e1.mp3", Date(), 0, 10, 1),
    ListData(6, 6, "tree", "درخت", "تری", "e1.mp3", Date(), 1, 4, 2),
    ListData(7, 7, "water", "آب", "e1.mp3", "واتر", Date(), 0, 6, 3),
    ListData(8, 8, "sun", "آفتاب", "e1.mp3", "سان", Date(), 1, 9, 2),
    ListData(9, 9, "moon", "ماه", "e1.mp3", "مون", Date(), 0, 7, 3),
    ListData(10, 10, "star", "ستاره", "e1.mp3", "استار", Date(), 1, 11, 1)
)

/**
 * Returns that same list object, not a copy, so a caller that adds or removes entries changes it
 * for every other caller.
 */
fun getListWordDataSample() = listWordDataSample


@Composable
fun MenuSelectVC(tagId:Int,title: String , isFavorite: Boolean , views: Int ,image: String, countWords: Int , mainViewModel: MainViewModel){
    // currentOrThrow throws when this composable is not inside a Voyager Navigator.
    val navigator = LocalNavigator.currentOrThrow
    val context = LocalContext.current

    // The cast throws ClassCastException if the composition's context is not an Activity. The
    // window is needed below to set the status bar color.
    val activity = (LocalContext.current as Activity)
    // remember has no keys, so the view model is built once per entry into the composition. A
    // different tagId or mainViewModel passed on a later recomposition is ignored until the screen
    // leaves and comes back.
    val vm = remember { MenuSelectViewModel(context,tagId,mainViewModel) }

    // Seeded from isFavorite only on the first composition; after that, this local state alone
    // decides which star is drawn.
    val isFavoriteVC = remember { mutableStateOf(isFavorite) }
    // Looks up the banner drawable by the name held in image.
    val imageId = getResourceIdByName(image, R.drawable::class.java)

    // -1 matches no row index, because every listed item's index is at least 0. It means no
    // row is selected.
    val clickedListIndex = remember { mutableIntStateOf(-1) }

    // Puts the title between two string resources, with a space on each side.
    val textIntro =  stringResource(R.string.thisLessonIncludes) + " ${title} " + stringResource(R.string.itIs)
    val textShare =  stringResource(R.string.totalRateLesson)

    val uriHandler = LocalUriHandler.current
    val isDarkTheme = isSystemInDarkTheme()

    // Keyed on Unit, so it runs once each time this composable enters the composition and not on
    // recomposition. The color is set on the activity window, so it applies to the whole activity,
    // not just this screen.
    LaunchedEffect(Unit) {
        Log.i("Menu select","LaunchedEffect")

        activity.window.statusBarColor =  ContextCompat.getColor(context, R.color.customGrayBg)

        vm.getAndUpdateProgress()
    }
    // Shown while vm.showDialogRate is true. btn1 only closes the dialog; btn2 hands the context,
    // URI handler and view model to OpenRateAppAction.
    DialogClassCustom(vm.showDialogRate, {}) {
        CustomDialogGeneral(
            title = "Set rate star",
            msg = "لطفا به برنامه امتیاز ۵ ستاره بدهید \n\n" +
                    "و مارا دلگرم کنید تا آپدیت جدید ارائه بدهیم و لغات، درس ها و قابلیت های بیشتر به برنامه اضافه کنیم،\n\n" +
                    " واز آنجایی که برنامه هایی بدون امتیاز ویا با امتیاز پایین اصلا دیده نمیشوند ویا به مرور به درخواست توسعه دهنده حذف میشوند، " +
                    "پس لطفا به برنامه امتیاز ۵ ستاره بدهید تا برنامه با امکانات وقابلیت های جدید بروزرسانی شود.",
            titleBtn = "ثبت امتیاز",
            colorBtn = MyColors.greenDark_light,
            btn1 = {
                vm.showDialogRate = false
            },
            btn2 = OpenRateAppAction(context, uriHandler, vm)
        )
    }

    Column(
        modifier = Modifier.fillMaxSize().background(MyColors.customGrayBG(isDarkTheme)),
        verticalArrangement = Arrangement.Center
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            Image(
                painter = painterResource(imageId),
                contentDescription = "Banner",
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )
            Box(
                modifier = Modifier
                    .padding(start = 6.dp, top = 4.dp)
                    .MyShadow(MyColors.customGrayTitle, 12.dp, 3.dp, spread = 1.dp)
            ){
                // Pops this screen off the navigator stack.
                CircularButton(R.drawable.ic_arrow_back ){
                    navigator.pop()
                }
            }
        }
        Row (
            modifier = Modifier.padding(8.dp).fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ){
            // Left half of the row, holding the progress widget and the word count.
            Column(
                modifier = Modifier.fillMaxWidth(0.5f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Gets the lesson's word count, the number of list entries and the view model's
                // completedDoneWords.
                CustomProgressLevelPractice(countWords,vm.listMenu.size,vm.completedDoneWords)
                Text(
                    text = stringResource(R.string.theProgressOfThisSection),
                    color = MyColors.customTxtBlueFill(isDarkTheme),
                    fontFamily = MyFonts.vazir_bold
                )
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = stringResource(R.string.countWords) +" "+ countWords,
                    modifier = Modifier.padding(end=12.dp)
                        .background(MyColors.customGrayRow(isDarkTheme), RoundedCornerShape(8.dp))
                        .padding(2.dp)
                        .padding(horizontal=12.dp),
                    color = MyColors.customGrayTitle(isDarkTheme),
                    fontFamily = MyFonts.vazir,
                    textAlign = TextAlign.Center
                 )

            }
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = textIntro,
                modifier = Modifier.padding(end=12.dp)
                    .background(MyColors.customGrayRow(isDarkTheme), RoundedCornerShape(8.dp))
                .padding(12.dp).padding(vertical = 8.dp)
                ,
                color = MyColors.customGrayTitle(isDarkTheme),
                fontFamily = MyFonts.vazir_bold,
                textAlign = TextAlign.Right
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth().background(MyColors.customGrayRow(isDarkTheme)).padding(vertical = 16.dp).padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start) {
                Image(
                    painter = painterResource(R.drawable.view_96),
                    contentDescription = "icon",
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .size(18.dp)
                )
                Text(
                    text = stringResource(R.string.viewed) + " " + views,
                    modifier = Modifier.background(MyColors.customGrayRow(isDarkTheme),shape = RoundedCornerShape(8.dp)),
                    color = MyColors.customGrayTitle(isDarkTheme),
                    fontFamily = MyFonts.vazir,
                    textAlign = TextAlign.Right,
                )
            }
            Row(
                modifier = Modifier.clickable {
                    // The state is flipped first, so updateFavoriteMain gets the new value. A
                    // lesson shown as not favorite turns true here, and true is sent for tagId.
                    isFavoriteVC.value = !isFavoriteVC.value
                    vm.updateFavoriteMain(tagId, isFavoriteVC.value)
                },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // star_fill when the local flag is true, star otherwise, both tinted the same
                // blue.
                Image(
                    painter = painterResource(if (isFavoriteVC.value)R.drawable.star_fill else R.drawable.star),
                    contentDescription = "Like",
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .size(18.dp),
                    colorFilter = ColorFilter.tint(MyColors.customTxtBlue),
                )
                Text(
                    text = stringResource(R.string.favorite),
                    modifier = Modifier.background(MyColors.customGrayRow(isDarkTheme),shape = RoundedCornerShape(8.dp)),
                    color = MyColors.customGrayTitle(isDarkTheme),
                    fontFamily = MyFonts.vazir,
                    textAlign = TextAlign.Right,
                )
            }
            Row(
                modifier = Modifier
                    .clickable{
                        // The shared text is this list's toString(), so the header and each
                        // shareChart entry arrive inside square brackets and separated by commas.
                        val list = mutableListOf<Any>()
                        list.add("$textShare $title:\n\n")
                        list.addAll( vm.shareChart())


                        // ACTION_SEND with type text/plain lets any app that accepts plain text
                        // receive the message.
                        val intent = Intent().apply {
                            action = Intent.ACTION_SEND
                            putExtra(Intent.EXTRA_TEXT, list.toString())

                            type = "text/plain"
                        }
                        // Start the activity with a chooser
                        val shareIntent = Intent.createChooser(intent, "Share via")
                        // Started from the Activity context, so the chooser needs no new-task
                        // flag.
                        context.startActivity(shareIntent)
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.hare),
                    contentDescription = "share",
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .size(18.dp)
                )
                Text(
                    text = stringResource(R.string.share),
                    modifier = Modifier.background(MyColors.customGrayRow(isDarkTheme),shape = RoundedCornerShape(8.dp)),
                    color = MyColors.customGrayTitle(isDarkTheme),
                    fontFamily = MyFonts.vazir,
                    textAlign = TextAlign.Right,
                )
            }

        }
        // The items come in a fixed order: the chart first, then one row per vm.listMenu entry,
        // then the empty-lesson notice.
        LazyColumn(
            modifier = Modifier.padding(horizontal = 20.dp).padding(vertical = 6.dp)

        ) {
            item {
                with(ChartItemContent(countWords, vm)) { Content() }
            }
            itemsIndexed(vm.listMenu) { index, item ->
                Row(Modifier.clickable(onClick = OpenWordListAction(index, vm, tagId, item, navigator, title, mainViewModel, clickedListIndex))) {
                    with(MenuSelectRowContent(index, item, countWords, isDarkTheme, clickedListIndex)) { Content() }
                }
            }



            item {
                // This slot always exists, but it draws the notice only when the lesson has no
                // words.
                if (countWords == 0 ){
                    Text(
                        text = "There is no word right now, it will be added soon" + "\uD83D\uDE0D",
                        textAlign = TextAlign.Center,
                        color = MyColors.customTxtBlue(isDarkTheme),
                        fontFamily = RobotoFont,
                        modifier = Modifier
                            .MyShadow(MyColors.customTxtBlueFill(isDarkTheme),8.dp)
                            .background(MyColors.customGrayRow(isDarkTheme), RoundedCornerShape(4.dp))
                            .padding(8.dp)
                            ,
                        )
                }

            }


        }

        // Takes whatever height the column has left over below the list.
        Spacer(Modifier.weight(1f))


    }

}



@Preview(
    showSystemUi = true, showBackground = true,
    uiMode = UI_MODE_NIGHT_NO,name = "light"
)

/**
 * Preview of the screen in light mode.
 */
@SuppressLint("ContextCastToActivity")
@Composable
fun MenuSelectListPreview() {
    val context = LocalContext.current
    val pref = remember { PreferencesManager(context) }

    // Passes an empty title, the image name t0 and 36 words, so the empty-lesson notice stays
    // hidden. MenuSelectVC still casts the context to Activity and needs a Navigator.
    MenuSelectVC(0,"",false,0,"t0",36,MainViewModel(context,pref))

}
