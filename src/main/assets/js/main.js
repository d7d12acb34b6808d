/* 旧版新闻详情页（NewsDetailWebview 在本地拼的页面）的脚本：图片、字号、夜间模式、评论数，
   以及页面到 App 的调用（imagelistner、newslistner） */
var imageList = [];

// 图片在页面加载完后才给（NewsDetailWebview 在 onPageFinished 里调用）：net 为 1（Wi-Fi）时动图直接播放
function initLoadData(data) {
    imageList = data.imageList || [];
    $('.img-box').each(function () {
        var box = $(this), info = null;
        for (var i = 0; i < imageList.length; i++) {
            if (String(imageList[i].key) === String(box.data('key'))) {
                info = imageList[i];
            }
        }
        if (info && (info.gifStatus <= 0 || data.net === 1)) {
            box.removeClass('imgDefaultSet').empty().append($('<img>').attr('src', info.url));
        }
    });
}

function setCommentCount(count) {
    $('.commentCount').text(count ? count : '');
}

// 0 小、1 中、2 大
function resizeFontSize(size) {
    $('#article').css('font-size', [15, 17, 20][size] || 17);
}

function setNightMode(night) {
    $('body').toggleClass('nightMode', !!night);
}

$(function () {
    $('#news-content').on('click', '.img-box', function () {
        var box = $(this);
        if (box.find('.playBtn').length) {
            var key = String(box.data('key'));
            $.each(imageList, function (i, info) {
                if (String(info.key) === key) {
                    box.removeClass('imgDefaultSet').empty().append($('<img>').attr('src', info.url));
                }
            });
        } else {
            window.imagelistner.openImage(parseInt(box.data('index'), 10));
        }
    });
    $('.comment-icon').click(function () {
        window.imagelistner.jumpToComment();
    });
    $('.btn-origin').click(function () {
        window.newslistner.origin();
    });
    $('.share-icon-list-app li').click(function () {
        window.newslistner.share(parseInt($(this).data('type'), 10));
    });
});
